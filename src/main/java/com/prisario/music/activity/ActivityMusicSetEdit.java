/*
 * Multi-selects music sets of one list type and runs an action on all their songs. start stores
 * the caller's sets in PendingIntentFlags, and initData takes them back, keeping those whose id
 * equals the type extra. The sets and the selection live in the sets and selected lists; toggle,
 * select-all and onLoadFinished change them, and updateTitle reflects them. An action first copies
 * the selection, collects the songs on a background thread, then acts on the main thread in
 * onSongsLoaded.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MusicOperationDialog;
import app.music.util.MusicSetUtil;
import app.ui2.UiHelper;
import data.BackgroundTask;
import data.MusicLibrary;
import media.video.music.musicplayer.R;
import operation.ArgumentBuilder;
import playback.control.AudioController;
import theme.ColorTheme;
import util.MainThreadHelper;
import util.PendingIntentFlags;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Multi-select of albums, artists, folders or genres: play, add to playlists, queue or delete the
 * songs of the chosen ones.
 */
public class ActivityMusicSetEdit extends BaseActivity implements View.OnClickListener {
    private final List<MusicSet> sets = new ArrayList<>();
    private final List<MusicSet> selected = new ArrayList<>();
    private Toolbar toolbar;
    private ImageView selectAllView;
    /**
     * Rows use ActivityEdit.EditHolder; a row shows as checked when its set is in selected.
     */
    private final RecyclerView.Adapter<ActivityEdit.EditHolder> adapter = new RecyclerView.Adapter<ActivityEdit.EditHolder>() {
        @Override
        public ActivityEdit.EditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActivityEdit.EditHolder(ActivityMusicSetEdit.this, parent);
        }

        @Override
        public void onBindViewHolder(ActivityEdit.EditHolder holder, int position) {
            MusicSet set = sets.get(position);
            // Selection is tested with contains, so it relies on MusicSet equality rather than
            // identity.
            holder.bind(set.getName(), MusicSetUtil.formatSongCount(set.getCount()), selected.contains(set));
        }

        @Override
        public int getItemCount() {
            return sets.size();
        }
    };

    /** Opens the editor over these sets of one list type; set (may be null) starts selected, its row kept at top px. */
    public static void start(Activity activity, int listType, List<MusicSet> sets, MusicSet set, int top) {
        // The sets go through PendingIntentFlags, not the intent; the list is copied first, so
        // later changes to the caller's list don't reach this screen.
        PendingIntentFlags.put("ActivityMusicSetEdit_sets", new ArrayList<>(sets));
        activity.startActivity(new Intent(activity, ActivityMusicSetEdit.class)
                .putExtra("type", listType).putExtra("set", set).putExtra("top", top));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Null when nothing was stored, which leaves sets empty.
        List<MusicSet> list = (List<MusicSet>) PendingIntentFlags.get("ActivityMusicSetEdit_sets", true);
        if (list != null) {
            for (MusicSet set : list) {
                // Only real sets of the list: not the directory or hidden-folder entries.
                if (set.getId() == getIntent().getIntExtra("type", 0)) {
                    sets.add(set);
                }
            }
        }
        // Returns true when no matching set was found.
        return sets.isEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // The select-all control is added to the toolbar's end, vertically centred.
        View selectAll = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAll, params);
        selectAllView = selectAll.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.main_info_more).setVisibility(View.GONE);
        // All four action buttons share onClick and are told apart by view id; the "more" button
        // is hidden.
        for (int id : new int[]{R.id.main_info_play, R.id.main_info_add, R.id.main_info_enqueue, R.id.main_info_delete}) {
            view.findViewById(id).setOnClickListener(this);
        }
        MusicSet first = getIntent().getParcelableExtra("set");
        // The passed set starts selected only if it survived the filter.
        // scrollToPositionWithOffset puts its row at the passed pixel offset from the top.
        if (first != null && sets.contains(first)) {
            selected.add(first);
            layoutManager.scrollToPositionWithOffset(sets.indexOf(first), getIntent().getIntExtra("top", 0));
        }
        // Sets the "n selected" title before any reload.
        updateTitle();
    }

    @Override
    public void onUpdate() {
        reloadData();
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // A reload reads the sets straight from the library for the type extra.
        return MusicLibrary.getInstance().getMusicSets(getIntent().getIntExtra("type", 0));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadFinished(Object arg, Object result) {
        sets.clear();
        sets.addAll((List<MusicSet>) result);
        // Drops selections whose sets no longer exist after the reload.
        selected.retainAll(sets);
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    void toggle(int position) {
        MusicSet set = sets.get(position);
        // remove returns false when the set wasn't selected, so the same call either deselects or
        // selects.
        if (!selected.remove(set)) {
            selected.add(set);
        }
        adapter.notifyItemChanged(position);
        updateTitle();
    }

    private void updateTitle() {
        // Select-all shows as on only when something is selected and every set is; an empty list
        // shows it off.
        selectAllView.setSelected(!selected.isEmpty() && selected.size() == sets.size());
        toolbar.setTitle(getString(R.string.edit_selected_count, selected.size()));
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.main_info_selectall) {
            // The new state is the opposite of the view's selected flag, which updateTitle keeps
            // in step with the selection.
            boolean all = !view.isSelected();
            selected.clear();
            if (all) {
                selected.addAll(sets);
            }
            adapter.notifyDataSetChanged();
            updateTitle();
            return;
        }
        // Every action needs at least one selected set.
        if (selected.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // A copy is handed to the background thread, so later taps on the main thread can't change
        // the list it walks.
        final List<MusicSet> chosen = new ArrayList<>(selected);
        BackgroundTask.execute(() -> {
            ArrayList<Music> musics = new ArrayList<>();
            for (MusicSet set : chosen) {
                // Songs are joined in selection order; a song that belongs to two chosen sets is
                // added twice.
                musics.addAll(MusicLibrary.getInstance().getMusicList(set));
            }
            // The result goes back to the main thread, where the toasts and the action run.
            MainThreadHelper.getInstance().post(() -> onSongsLoaded(id, musics));
        });
    }

    private void onSongsLoaded(int id, ArrayList<Music> musics) {
        // Chosen sets that hold no songs give the same toast as an empty selection.
        if (musics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
        } else if (id == R.id.main_info_play) {
            ToastUtil.show(this, getString(R.string.edit_play_tips, musics.size()));
            AudioController.getInstance().setMusicListWithMode(musics, 0, 5);
        } else if (id == R.id.main_info_add) {
            // The playlist picker opens for the collected songs with request code 1.
            ActivityPlaylistSelect.startForResult(this, musics, 1);
        } else if (id == R.id.main_info_enqueue) {
            ToastUtil.show(this, getString(R.string.enqueue_msg_count, musics.size()));
            AudioController.getInstance().enqueueMusics(musics);
        } else if (id == R.id.main_info_delete) {
            // Deletion goes through MusicOperationDialog, which receives the collected songs.
            MusicOperationDialog.newInstance(1, new ArgumentBuilder().setMusics(musics)).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected int resolveThemeColor(ColorTheme theme) {
        return UiHelper.getThemeColor(this, theme);
    }
}
