/*
 * Lets the user pick among several playlists and then play, enqueue, add to another playlist,
 * delete or open a menu on the picked ones. The list of sets and the current picks travel through
 * PendingIntentFlags: start stores them, initView takes them, and onSaveInstanceState writes them
 * back so a recreated screen shows the same state. musicSets and selectedSets are the two lists
 * shared with PlaylistEditAdapter, so every change to them is followed by a notify call and
 * usually updateTitle. Song lookups and deletes run off the main thread and post their results
 * back before the UI is touched.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.model.MusicSetPair;
import model.UpdateEvent;

import app.ui.EmptyViewHelper;
import app.ui2.UiHelper;
import app.menu.MusicMenu;

import util.ColorUtil;
import util.DrawableUtil;
import util.MainThreadHelper;
import util.PendingIntentFlags;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import theme.ColorTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.video.music.musicplayer.R;

import ui.adapter.PlaylistEditAdapter;

import data.BackgroundTask;
import data.MusicLibrary;

import dialog.ConfirmDialog;
import dialog.DialogHaptics;

import executor.BackgroundExecutor;

import loading.WaitingDialogs;

import playback.control.AudioController;
import playback.control.MusicListUtil;

import app.music.util.ThemeConfigFactory;

import drag.ItemDragCallback;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Toggle placed in the toolbar; its selected state mirrors whether every row is picked.
     */
    private ImageView selectAllView;
    private Toolbar toolbar;
    private PlaylistEditAdapter adapter;
    /**
     * Playlists shown in the list, handed to the adapter by reference, so edits here show up after
     * a notify call.
     */
    private final ArrayList<MusicSet> musicSets = new ArrayList<>();
    /**
     * Picked playlists, also shared with the adapter; onClick, clearSelection and the delete path
     * all clear it in place rather than replacing it.
     */
    private final ArrayList<MusicSet> selectedSets = new ArrayList<>();
    private MusicRecyclerView recyclerView;
    private EmptyViewHelper emptyView;
    private ItemTouchHelper itemTouchHelper;

    private void showLoading() {
        WaitingDialogs.show(this, getString(R.string.common_loading));
    }

    private void hideLoading() {
        DialogHaptics.performHaptic();
    }

    /**
     * Asks for confirmation, then deletes all picked playlists in the background. With nothing
     * picked it only shows a toast. The message names the playlist when one is picked and shows
     * the count otherwise, e.g. 3 picked gives the "delete 3 playlists" text.
     */
    private void confirmDelete() {
        if (selectedSets.isEmpty()) {
            ToastUtil.show(this, R.string.playlist_is_empty);
            return;
        }
        ConfirmDialog.ConfirmDialogBuilder builder = ThemeConfigFactory.createDefaultMiniConfig(this);
        builder.title = getString(R.string.delete_playlist);
        builder.message = selectedSets.size() == 1 ? getString(R.string.delete_playlist_x, selectedSets.get(0).getName()) : getString(R.string.delete_x_playlists, selectedSets.size());
        builder.positiveText = getString(R.string.ok);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // Snapshot of the picks, so the delete and the later removeAll act on the same
                // sets even if selectedSets changes while the task runs.
                final List toDelete = new ArrayList(selectedSets);
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicLibrary.getInstance().deleteMusicSets(toDelete);
                        // The library delete runs on the background thread, but the lists and
                        // views may only change on the main thread, so the rest is posted back.
                        MainThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                selectedSets.clear();
                                musicSets.removeAll(toDelete);
                                adapter.notifyDataSetChanged();
                                updateTitle();
                                updateEmptyState();
                                // Broadcasts an update so other screens holding playlist data can
                                // refresh after the delete.
                                AudioController.getInstance().dispatchEvent(new UpdateEvent());
                            }
                        });
                    }
                });
            }
        };
        ConfirmDialog.show(this, builder);
    }

    /**
     * Runs after MusicLoadTask has collected the songs, with id being the bottom-bar button that
     * was tapped. Play and enqueue clear the selection at once. Add opens ActivityPlaylistSelect
     * with request code 1 and returns early, so the picks stay until onActivityResult sees a
     * successful result. Unknown ids also return without clearing.
     */
    final void performMusicAction(int id, List<Music> musics) {
        switch (id) {
            case R.id.main_info_play:
                ToastUtil.show(this, getString(R.string.edit_play_tips, musics.size()));
                AudioController.getInstance().setMusicListWithMode(musics, 0, 5);
                break;
            case R.id.main_info_add:
                ActivityPlaylistSelect.startForResult(this, musics, 1);
                return;
            case R.id.main_info_enqueue:
                ToastUtil.show(this, getString(R.string.enqueue_msg_count, musics.size()));
                AudioController.getInstance().enqueueMusics(musics);
                break;
            default:
                return;
        }
        clearSelection();
    }

    /**
     * Copies the picks before handing them to the executor, so the background read is not affected
     * by later taps.
     */
    private void loadSelectedMusics(View view, boolean isAdd) {
        BackgroundExecutor.getExecutor().execute(new MusicLoadTask(this, new ArrayList(selectedSets), isAdd, view));
    }

    /**
     * Opens the editor for the given sets, dropping any whose id is not above 1. Id 1 is the set
     * that ActivityPlaylistSelect treats as favorites, so that set can never be edited here. If
     * nothing is left, only a toast appears. The filtered list is passed through
     * PendingIntentFlags, not the Intent.
     */
    public static void start(Context context, List<MusicSet> sets) {
        List<MusicSet> filtered = new ArrayList<>();
        for (MusicSet set : sets) {
            if (set.getId() > 1)
                filtered.add(set);
        }
        if (filtered.isEmpty()) {
            ToastUtil.show(context, R.string.playlist_is_empty);
        } else {
            PendingIntentFlags.get("ActivityPlaylistEdit_SetList_Selected", true);
            PendingIntentFlags.put("ActivityPlaylistEdit_SetList", filtered);
            context.startActivity(new Intent(context, ActivityPlaylistEdit.class));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object loadInBackground(Object object) {
        List<MusicSet> sets = MusicLibrary.getInstance().getPlaylists(false);
        HashMap<Integer, MusicSet> temp = new HashMap<>();
        for (MusicSet set : sets) {
            temp.put(set.getId(), set);
        }
        return temp;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadFinished(Object item, Object result) {
        HashMap<Integer, MusicSet> map = (HashMap<Integer, MusicSet>) result;
        for (MusicSet musicSet : musicSets) {
            MusicSet set = map.get(musicSet.getId());
            if (set != null) {
                musicSet.setCount(set.getCount());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged(Object item) {
        super.onDataChanged(item);
        if (item instanceof MusicSetPair) {
            MusicSetPair pair = (MusicSetPair) item;
            MusicSet set = pair.getRight();
            for (MusicSet musicSet : musicSets) {
                if (musicSet.getId() == set.getId()) {
                    musicSet.setName(set.getName());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Both lists are cleared before filling, so a second call cannot duplicate entries. A
        // missing stored list leaves the screen empty.
        musicSets.clear();
        selectedSets.clear();
        List<MusicSet> sets = (List<MusicSet>) PendingIntentFlags.get("ActivityPlaylistEdit_SetList", true);
        if (sets != null) {
            musicSets.addAll(sets);
        }
        List<MusicSet> selected = (List<MusicSet>) PendingIntentFlags.get("ActivityPlaylistEdit_SetList_Selected", true);
        if (selected != null) {
            selectedSets.addAll(selected);
        }
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        View selectAll = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAll, params);
        selectAllView = selectAll.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Long-press drag is turned off, and the touch helper is handed to the adapter along with
        // the shared lists.
        ItemDragCallback callback = new ItemDragCallback(null);
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter = new PlaylistEditAdapter(this, recyclerView, itemTouchHelper, musicSets, selectedSets);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.playlist_is_empty));
        updateEmptyState();
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        updateTitle();
    }

    /**
     * Marks the select-all toggle only when there is at least one pick and the pick count equals
     * the row count. With 3 rows and 3 picks it is on; with 0 rows and 0 picks it stays off
     * because of the isEmpty check. Singular or plural title text is chosen from the count.
     */
    public void updateTitle() {
        int count = selectedSets.size();
        selectAllView.setSelected(!selectedSets.isEmpty() && count == adapter.getItemCount());
        toolbar.setTitle(count == 1 ? getString(R.string.playlist_selected, count) : getString(R.string.playlists_selected, count));
    }

    private void updateEmptyState() {
        if (adapter.getItemCount() == 0)
            emptyView.showEmpty();
        else
            emptyView.hideEmpty();
    }

    public void clearSelection() {
        selectAllView.setSelected(false);
        selectedSets.clear();
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_info_selectall:
                // Flips the toggle first, then rebuilds the picks from scratch: all sets when it
                // is now on, none when it is off.
                view.setSelected(!view.isSelected());
                selectedSets.clear();
                if (view.isSelected()) {
                    selectedSets.addAll(musicSets);
                }
                adapter.notifyDataSetChanged();
                updateTitle();
                break;
            case R.id.main_info_play:
            case R.id.main_info_add:
            case R.id.main_info_enqueue:
                // Play, add and enqueue share one loader. Only add passes true, and the view
                // travels along so its id chooses the action later.
                loadSelectedMusics(view, view.getId() == R.id.main_info_add);
                break;
            case R.id.main_info_delete:
                confirmDelete();
                break;
            case R.id.main_info_more:
                if (selectedSets.isEmpty()) {
                    ToastUtil.show(this, R.string.playlist_is_empty);
                } else {
                    new MusicMenu(this, new ArrayList<MusicSet>(selectedSets)).show(view);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from performMusicAction's add path. RESULT_OK is set by
        // ActivityPlaylistSelect after adding, so the picks are cleared and the counts reloaded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            clearSelection();
            reloadData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores both lists where initView reads them, so recreation restores the rows and picks.
        PendingIntentFlags.put("ActivityPlaylistEdit_SetList", musicSets);
        PendingIntentFlags.put("ActivityPlaylistEdit_SetList_Selected", selectedSets);
    }

    @Override
    protected int resolveThemeColor(ColorTheme theme) {
        return UiHelper.getThemeColor(this, theme);
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object key, View view) {
        // For the toggle: when the toolbar has the theme color, the icon uses primary text
        // normally and secondary when pressed; otherwise it uses secondary normally and the theme
        // color when pressed, so it never blends into the toolbar.
        if ("selectAll".equals(key)) {
            int normal = theme.getToolbarColor() == theme.getThemeColor() ? theme.getPrimaryTextColor() : theme.getSecondaryTextColor();
            int pressed = theme.getToolbarColor() == theme.getThemeColor() ? theme.getSecondaryTextColor() : theme.getThemeColor();
            ColorStateList stateList = ColorUtil.createColorStateList(normal, pressed);
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, stateList);
            return true;
        } else if ("bottomDivider".equals(key)) {
            // The divider only gets a faint dark fill on light themes that have dividers, but the
            // key is claimed either way so the base class does not style it.
            if (theme.isLightTheme() && theme.hasDivider()) {
                view.setBackgroundColor(0x1A000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        } else if ("bottomMenuText".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createTintList(theme.getSecondaryTextColor(), theme.getSecondaryTextColor(), theme.getPrimaryTextColor()));
            } else if (view instanceof ImageView) {
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createTintList(theme.getSecondaryTextColor(), theme.getSecondaryTextColor(), theme.getPrimaryTextColor()));
            }
            return true;
        }
        // Keys not handled above fall through to the base skinning.
        return super.applySkin(theme, key, view);
    }

    /**
     * Background step that turns the picked playlists into a song list, then hands off to the UI
     * thread. It holds the tapped view so the action can be chosen by its id.
     */
    static class MusicLoadTask implements Runnable {
        final ActivityPlaylistEdit activity;
        final List musics;
        final boolean isAdd;
        final View view;

        MusicLoadTask(ActivityPlaylistEdit activity, List list, boolean isAdd, View view) {
            this.activity = activity;
            this.musics = list;
            this.isAdd = isAdd;
            this.view = view;
        }

        @Override
        public void run() {
            List<Music> selected = MusicListUtil.collectMusics(musics, isAdd);
            // With no songs found, only a toast is shown and no action runs.
            if (selected.isEmpty()) {
                ToastUtil.show(activity, R.string.select_musics_empty);
            } else {
                activity.runOnUiThread(new MusicActionTask(this, selected));
            }
        }

        /**
         * Main-thread half of the load; forwards the songs and the tapped button's id to
         * performMusicAction.
         */
        static class MusicActionTask implements Runnable {
            final MusicLoadTask loadTask;
            final List musics;

            MusicActionTask(MusicLoadTask loadTask, List list) {
                this.loadTask = loadTask;
                this.musics = list;
            }

            @Override
            public void run() {
                loadTask.activity.performMusicAction(loadTask.view.getId(), musics);
            }
        }
    }
}
