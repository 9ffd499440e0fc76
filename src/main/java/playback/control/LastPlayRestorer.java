/*
 * Runs on the main thread after LastPlayLoader's query and restores the saved queue only if the
 * queue is still empty, selecting the saved track and seeking to its saved position. In every case
 * it then marks the controller ready and replays any play request that came in early.
 */
package playback.control;

import android.util.Log;

import com.prisario.music.entity.Music;

import util.DebugConfig;

import java.util.Arrays;
import java.util.List;

class LastPlayRestorer implements Runnable {

    final LastPlayLoader loader;
    final List musics;

    LastPlayRestorer(LastPlayLoader loader, List list) {
        this.loader = loader;
        this.musics = list;
    }

    @Override
    public void run() {
        if (loader.controller.queue.getCount() == 0) {
            // playData holds the last music id and its saved position
            if (loader.playData != null && loader.playData.length == 2 && loader.playData[0] != -1) {
                if (DebugConfig.enabled) Log.e("AudioController", "lastPlayData:" + Arrays.toString(loader.playData));
                Music target = new Music(loader.playData[0]);
                // A saved id no longer in the list gives indexOf -1, which is clamped to 0, the
                // first song.
                int indexOf = Math.max(0, musics.indexOf(target));
                MusicQueue.Result result = loader.controller.queue.setList(musics, indexOf);
                if (result.isMusicChanged()) {
                    loader.controller.player.playMusic(loader.controller.getCurrentMusic(), 24);
                }
                // Seeks only when the saved track really became current and had a position above
                // 0.
                if (loader.playData[1] > 0 && target.equals(loader.controller.getCurrentMusic())) {
                    loader.controller.seekTo(loader.playData[1], false);
                }
                loader.controller.handleResult(result);
            } else {
                MusicQueue.Result result = loader.controller.queue.setList(musics, 0);
                loader.controller.handleResult(result);
            }
        }
        // Set even when the restore was skipped, so play() stops deferring from here on.
        loader.controller.listReady = true;
        if (loader.controller.playPending) {
            loader.controller.playPending = false;
            loader.controller.play();
        }
    }
}
