package com.prisario.music.activity;

import android.view.View;

import com.prisario.music.entity.Music;

import util.ToastUtil;

import java.util.List;

import media.video.music.musicplayer.R;

import playback.control.MusicListUtil;

/**
 * Runs on a background executor. It turns the selected playlists into a song list and passes it to
 * the UI thread.
 */
class ActivityPlaylistEdit$MusicLoadTask implements Runnable {
    final ActivityPlaylistEdit activity;
    final List musics;
   final boolean isAdd;
    final View view;

    ActivityPlaylistEdit$MusicLoadTask(ActivityPlaylistEdit activity, List list, boolean z, View view) {
        this.activity = activity;
        this.musics = list;
        this.isAdd = z;
        this.view = view;
    }

    @Override
    public void run() {
        // isAdd is forwarded so the collection can differ for the "add" action.
        List<Music> selected = MusicListUtil.collectMusics(musics, isAdd);
        // With no songs, a toast is shown and no action runs.
        if (selected.isEmpty()) {
            ToastUtil.show(activity, R.string.select_musics_empty);
        } else {
            activity.runOnUiThread(new ActivityPlaylistEdit$MusicLoadTask$MusicActionTask(this, selected));
        }
    }
}
