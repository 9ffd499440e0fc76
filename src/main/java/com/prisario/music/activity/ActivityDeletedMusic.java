/*
 * Lists songs marked as deleted and lets the user select some of them, then either restore them or
 * delete their source files. loadInBackground asks MusicLibrary for the deleted songs of the set
 * built in initData. onLoadFinished passes them to the adapter and shows or hides the empty view,
 * and onUpdate reruns that load. Selection is kept in the adapter, which reports counts back
 * through onSelectionChanged; those counts drive the toolbar title and the select-all icon. Both
 * action buttons copy the current selection, show a waiting dialog and run the work through
 * MusicOperator or BackgroundTask, then tell AudioController the playlist changed.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import operation.MusicOperationData;
import operation.MusicOperator;

import util.DebugConfig;
import util.DensityUtil;
import util.DrawableUtil;
import util.ToastUtil;
import util.StatusBarUtil;
import util.ColorUtil;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.ui.EmptyViewHelper;

import adapter.MusicAdapter;
import adapter.SelectionListener;

import callback.OperationCallback;
import task.OperationTask;
import task.TaskResult;
import data.TaskData;

import data.MusicLibrary;
import data.BackgroundTask;

import theme.ColorTheme;
import theme.ThemeManager;

import app.theme.TagViewBinder;

import app.music.util.ThemeConfigFactory;

import playback.control.AudioController;

import dialog.DialogHaptics;
import dialog.ConfirmDialog;

import loading.WaitingDialogs;

public class ActivityDeletedMusic extends BaseActivity implements SelectionListener, View.OnClickListener {
    private MusicRecyclerView recyclerView;
    private MusicAdapter adapter;
    /**
     * Shared by the adapter built in initView and the library query in loadInBackground, so both
     * work on the same set.
     */
    private MusicSet musicSet;
    private EmptyViewHelper emptyView;
    private Toolbar toolbar;
    private ImageView selectAllView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityDeletedMusic.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle bundle) {
        // The set must exist before initView builds the adapter with it and before
        // loadInBackground queries the library with it.
        musicSet = new MusicSet(-15);
        return super.initData(bundle);
    }

    @Override
    protected Object loadInBackground(Object param) {
        return MusicLibrary.getInstance().getDeletedMusics(musicSet);
    }

    @Override
    protected void onLoadFinished(Object param, Object result) {
        // The result is whatever loadInBackground returned, always the List from getDeletedMusics.
        List<Music> musics = (List<Music>) result;
        adapter.setData(musics);
        // The check uses the adapter's count after setData rather than the raw list, so the empty
        // view follows what the adapter actually holds, including an empty result.
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hideEmpty();
        }
    }

    @Override
    public void onUpdate() {
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // It is inflated with no parent, so the toolbar params are set by hand: wrap_content width,
        // match_parent height, pinned to the end.
        View selectView = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectView, layoutParams);
        selectAllView = selectView.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MusicAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewHelper(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));

        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);
        // The first load is started last because its result is applied to the adapter and
        // emptyView, which only exist from this point on.
        onUpdate();
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // Select-all shows as selected only when every row is selected and the list is not empty:
        // with 5 rows, 5 selected marks it, 4 selected does not, and 0 of 0 does not.
        selectAllView.setSelected(selectedCount > 0 && selectedCount == adapter.getItemCount());
        // Exactly one selected song uses the singular string; 0, 2 or more use the plural, so 3
        // selected gives select_musics formatted with 3.
        toolbar.setTitle(selectedCount == 1 ? getString(R.string.select_music, selectedCount) : getString(R.string.select_musics, selectedCount));
    }

    /**
     * Called after a restore finishes so the restored songs are no longer selected; the icon is
     * cleared here directly as well as the adapter's selection.
     */
    public void clearSelection() {
        selectAllView.setSelected(false);
        adapter.clearSelection();
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            int startColor;
            int endColor;
            // When the top color equals the accent color, the icon and secondary colors are used
            // instead, so the tint pair stops using the color that matches the top color.
            if (theme.getTopColor() == theme.getAccentColor()) {
                startColor = theme.getIconColor();
                endColor = theme.getSecondaryColor();
            } else {
                startColor = theme.getSecondaryColor();
                endColor = theme.getAccentColor();
            }
            ColorStateList createStateColorList = ColorUtil.createColorStateList(startColor, endColor);
            ImageViewCompat.setImageTintList((ImageView) view, createStateColorList);
            return true;
        }
        if ("bottomButton".equals(tag)) {
            if (view instanceof TextView) {
                // The stroke drawable gets a 4dp corner radius and a 1.5dp stroke, converted to
                // pixels for this screen's density, using the accent color and the pressed color.
                Drawable drawable = DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(view.getContext(), 4.0f), DensityUtil.dp2px(view.getContext(), 1.5f), theme.getAccentColor(), theme.getPressedColor());
                ViewUtil.setBackground(view, drawable);
                ((TextView) view).setTextColor(theme.getButtonTextColor());
            }
            // Returns true even when the view is not a TextView, so a view with this tag is never
            // passed on to the base class handler.
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance().registerView(recyclerView, TagViewBinder.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restore_deleted_music: {
                // The selection is copied into a new list so that later changes to the adapter's
                // selection don't change what is restored, or, after the dialog, what is deleted.
                ArrayList<Music> selectedMusics = new ArrayList<>(adapter.getSelectedMusics());
                // An empty selection only shows a toast; nothing is started.
                if (selectedMusics.isEmpty()) {
                    ToastUtil.show(ActivityDeletedMusic.this, R.string.select_musics_empty);
                    break;
                }
                restoreMusics(selectedMusics);
                break;
            }
            case R.id.delete_source_file: {
                ArrayList<Music> selectedMusics = new ArrayList<>(adapter.getSelectedMusics());
                if (selectedMusics.isEmpty()) {
                    ToastUtil.show(ActivityDeletedMusic.this, R.string.select_musics_empty);
                    break;
                }
                showDeleteDialog(selectedMusics);
                break;
            }
            case R.id.main_info_selectall: {
                // With no rows the click returns before toggling, so the icon cannot show selected
                // over an empty list.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                // The icon's new selected state decides whether the adapter selects every row or
                // clears them all.
                v.setSelected(!v.isSelected());
                adapter.selectAll(v.isSelected());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks for confirmation first; only the positive button goes on to deleteMusics, with the list
     * that was captured when the button was tapped.
     */
    private void showDeleteDialog(ArrayList<Music> selectedMusics) {
        ConfirmDialog.ConfirmDialogBuilder builder = ThemeConfigFactory.createDefaultMiniConfig(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.delete_musics);
        builder.positiveText = getString(R.string.delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHaptics.performHaptic();
                deleteMusics(selectedMusics);
            }
        };
        ConfirmDialog.show(this, builder);
    }

    private void deleteMusics(List<Music> list) {
        showWaiting();
        // MusicOperator reports back through two callbacks: onOperationEnd with a single
        // TaskResult, and onResult with the list of results and the count of successes.
        MusicOperator.delete(list, new OperationCallback() {
            @Override
            public void onOperationEnd(Context context, TaskResult<? extends TaskData> taskResult, boolean successful) {
                super.onOperationEnd(context, taskResult, successful);
                if (successful) {
                    MusicOperationData data = (MusicOperationData) taskResult.getData();
                    Music music = data.getMusic();
                    if (DebugConfig.enabled) {
                        Log.e("ActivityDeletedMusic", "doOperationOnEnd:" + music.getDisplayName());
                    }
                    // A song still in delete state 0 is moved to state 2 and stamped with the
                    // current time before its library record is updated; a song in any other state
                    // is left unchanged.
                    if (music.getDeleteState() == 0) {
                        music.setDeleteState(2);
                        music.setDeleteTime(System.currentTimeMillis());
                        MusicLibrary.getInstance().updateMusic(music, false);
                    }
                }
            }
        }, new OperationTask.ResultListener() {
            @Override
            public void onResult(List<TaskResult<? extends TaskData>> list, int successCount) {
                dismissWaiting();
                // The playlist change is announced only when at least one deletion succeeded.
                if (successCount > 0) {
                    if (DebugConfig.enabled) {
                        Log.e("ActivityDeletedMusic", "onResult:" + successCount);
                    }
                    AudioController.getInstance().notifyPlaylistChanged();
                }
            }
        });
    }

    private void showWaiting() {
        WaitingDialogs.show(this, getString(R.string.common_waiting));
    }

    private void dismissWaiting() {
        DialogHaptics.performHaptic();
    }

    private void restoreMusics(List<Music> musics) {
        showWaiting();
        // The delete state is set to 1 on the UI thread before the background work starts, so the
        // objects passed to restoreMusicList already carry it.
        for (Music music : musics) {
            music.setDeleteState(1);
        }
        // The library update runs on a background thread; the toast, the playlist notice and the
        // selection reset return through runOnUiThread because they touch views.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                MusicLibrary.getInstance().restoreMusicList(musics);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaiting();
                        ToastUtil.show(ActivityDeletedMusic.this, R.string.succeed);
                        AudioController.getInstance().notifyPlaylistChanged();
                        clearSelection();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        dismissWaiting();
        super.onDestroy();
    }

}
