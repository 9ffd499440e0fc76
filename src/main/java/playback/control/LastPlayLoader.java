/*
 * Runs on the executor started by loadPlaybackState, queries the songs of the given set off the
 * main thread, and posts a LastPlayRestorer to the main thread carrying that list along with the
 * saved play data.
 */
package playback.control;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import util.MainThreadHelper;

import java.util.List;

class LastPlayLoader implements Runnable {

    final AudioController controller;
    final MusicSet set;
    final int[] playData;

    LastPlayLoader(AudioController controller, MusicSet set, int[] playData) {
        this.controller = controller;
        this.set = set;
        this.playData = playData;
    }

    @Override
    public void run() {
        final List<Music> musics = controller.queryMusics(set);
        MainThreadHelper.getInstance().post(new LastPlayRestorer(this, musics));
    }
}
