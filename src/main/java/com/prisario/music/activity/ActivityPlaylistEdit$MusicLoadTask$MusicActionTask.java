package com.prisario.music.activity;

import java.util.List;

/**
 * Runs on the UI thread. The id of the button the user clicked decides which action
 * performMusicAction takes.
 */
class ActivityPlaylistEdit$MusicLoadTask$MusicActionTask implements Runnable {
    final ActivityPlaylistEdit$MusicLoadTask loadTask;
    final List musics;

    ActivityPlaylistEdit$MusicLoadTask$MusicActionTask(ActivityPlaylistEdit$MusicLoadTask loadTask, List list) {
        this.loadTask = loadTask;
        this.musics = list;
    }

    @Override
    public void run() {
        loadTask.activity.performMusicAction(loadTask.view.getId(), musics);
    }
}
