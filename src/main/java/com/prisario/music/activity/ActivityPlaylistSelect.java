/*
 * Lets the user choose playlists to receive a given list of songs, which arrives through
 * PendingIntentFlags under "key_select_music". initView restores the songs and any earlier
 * selection, then onUpdate loads the playlists in the background and marks as "disabled" those
 * that already hold every song. Confirming adds the songs off the main thread, marks them favorite
 * when set id 1 is chosen, and closes with RESULT_OK. The static starters differ in whether a
 * result is expected and whether favorites are offered.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import util.DensityUtil;
import util.DrawableUtil;
import util.MainThreadHelper;
import util.PendingIntentFlags;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import theme.ColorTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import media.video.music.musicplayer.R;

import ui.adapter.PlaylistSelectAdapter;

import data.BackgroundTask;
import data.MusicLibrary;

import app.music.util.ToolbarStyler;

import playback.control.AudioController;

public class ActivityPlaylistSelect extends BaseActivity implements PlaylistSelectAdapter.OnSelectListener {
    private final List<Music> musics = new ArrayList<>();
    /**
     * Read from the IncludeFavorite extra and passed to getPlaylists. Starters that omit the extra
     * leave it true.
     */
    private boolean includeFavorite = true;
    private PlaylistSelectAdapter playlistAdapter;
    private View addButton;

    /**
     * Needs both songs and at least one chosen playlist, and shows a toast for whichever is
     * missing. The chosen sets are copied before the background task.
     */
    private void addSelectedToPlaylists() {
        if (musics == null || musics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        final List<MusicSet> sets = new ArrayList<>(playlistAdapter.getSelectedSets());
        if (sets.isEmpty()) {
            ToastUtil.show(this, R.string.select_playlist_empty);
            return;
        }
        BackgroundTask.execute(() -> addMusicsToPlaylists(sets));
    }

    /**
     * RESULT_OK with request code 1 is what makes ActivityPlaylistEdit clear its picks and reload.
     * The toast reports whether the library call succeeded.
     */
    private void onAddFinished(boolean success) {
        setResult(RESULT_OK, new Intent());
        finish();
        AudioController.getInstance().notifyPlaylistChanged();
        ToastUtil.show(this, success ? R.string.succeed : R.string.list_contains_music);
    }

    /**
     * Runs on a background thread. Membership of set 1 is checked with contains on a new
     * MusicSet(1), so MusicSet's equals decides the match. When it matches, each song is flagged
     * favorite and the player is told about the changed songs.
     */
    private void addMusicsToPlaylists(List<MusicSet> sets) {
        boolean success = MusicLibrary.getInstance().addMusicsToSets(musics, sets);
        if (sets.contains(new MusicSet(1))) {
            for (Music music : musics) music.setFavorite(true);
            AudioController.getInstance().updateMusics(musics);
        }
        runOnUiThread(() -> onAddFinished(success));
    }

    private static void startSelectPlaylist(Activity activity, ArrayList list) {
        startForResult(activity, list, 0);
    }

    /**
     * Reads the set's songs in the background, then opens the picker for a result with request
     * code 0 on the main thread.
     */
    private static void loadSetMusicsAndSelect(MusicSet set, Activity activity) {
        ArrayList list = MusicLibrary.getInstance().getMusicList(set);
        MainThreadHelper.getInstance().post(() -> startSelectPlaylist(activity, list));
    }

    /**
     * Wraps one song in a list and offers favorites too.
     */
    public static void startWithMusic(Activity context, Music music) {
        List<Music> list = new ArrayList<>(1);
        list.add(music);
        startWithFavoriteOption(context, list, true);
    }

    public static void startWithSet(Activity context, MusicSet set) {
        BackgroundTask.execute(() -> loadSetMusicsAndSelect(set, context));
    }

    /**
     * Does not set IncludeFavorite, so favorites are offered.
     */
    public static void startForResult(Activity activity, List<Music> musics, int requestCode) {
        PendingIntentFlags.put("key_select_music", musics);
        activity.startActivityForResult(new Intent(activity, ActivityPlaylistSelect.class), requestCode);
    }

    /**
     * Starts without expecting a result, so no caller sees RESULT_OK.
     */
    public static void startWithFavoriteOption(Activity context, List<Music> musics, boolean includeFavorite) {
        PendingIntentFlags.put("key_select_music", musics);
        Intent intent = new Intent(context, ActivityPlaylistSelect.class);
        intent.putExtra("IncludeFavorite", includeFavorite);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_select;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object loadInBackground(Object object) {
        List<Music> selectedMusics = (List<Music>) object;
        List<MusicSet> sets = MusicLibrary.getInstance().getPlaylists(includeFavorite);
        for (MusicSet set : sets) {
            List<Music> musics = MusicLibrary.getInstance().getMusicList(set);
            if (musics.containsAll(selectedMusics)) {
                set.setStatus("disabled");
            }
        }
        return sets;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadFinished(Object item, Object result) {
        if (playlistAdapter != null) {
            playlistAdapter.setSets((List<MusicSet>) result);
        }
    }

    @Override
    public void onUpdate() {
        // Passes a copy so the background load does not share the live list.
        loadData(new ArrayList<Music>(musics));
    }

    @Override
    public void onSelectionChanged(int checkedCount) {
        // The add button is disabled whenever no playlist is checked.
        ViewUtil.setDisabled(addButton, checkedCount == 0);
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object key, View view) {
        if ("buttonConfirm".equals(key)) {
            int corner = DensityUtil.dp2px(view.getContext(), 4.0F);
            ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(theme.getThemeColor(), 0x33FFFFFF, corner));
            return true;
        }
        return super.applySkin(theme, key, view);
    }

    public void selectSet(MusicSet set) {
        playlistAdapter.toggleSet(set);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PendingIntentFlags.put("key_select_music", musics);
        // Saves the songs and selection where initView reads them back after recreation.
        PendingIntentFlags.put("key_select_set", playlistAdapter.getSelectedSets());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getIntent() != null) {
            includeFavorite = getIntent().getBooleanExtra("IncludeFavorite", true);
        }
        // The stored songs replace the list only when present; otherwise it stays as it was.
        List<Music> savedMusics = (List<Music>) PendingIntentFlags.get("key_select_music", true);
        if (savedMusics != null) {
            musics.clear();
            musics.addAll(savedMusics);
        }
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        ToolbarStyler.apply(toolbar);
        RecyclerView recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        playlistAdapter = new PlaylistSelectAdapter(getLayoutInflater());
        playlistAdapter.setOnSelectListener(this);
        recyclerView.setAdapter(playlistAdapter);
        addButton = view.findViewById(R.id.add_to_list);
        addButton.setOnClickListener(v -> onConfirmClicked(v));
        // A selection stored by onSaveInstanceState is restored before loading, so checks survive
        // recreation.
        Set<MusicSet> selectedSets = (Set<MusicSet>) PendingIntentFlags.get("key_select_set", true);
        if (selectedSets != null) {
            playlistAdapter.setSelectedSets(selectedSets);
        }
        // Starts the first playlist load, which fills the adapter in onLoadFinished.
        onUpdate();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onConfirmClicked(View v) {
        addSelectedToPlaylists();
    }
}
