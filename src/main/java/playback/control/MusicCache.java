package playback.control;

import com.prisario.music.entity.Music;

import java.util.List;

import data.MusicLibrary;
import task.AsyncExecutor;

/**
 * The queue's copy in the library (set -9), which the next start restores. Clearing drops the old
 * copy and stores the current queue in its place, off the main thread.
 */
class MusicCache {

    void clear() {
        final List<Music> queue = AudioController.getInstance().getMusicList(false);
        AsyncExecutor.getExecutor().execute(() -> MusicLibrary.getInstance().saveMusicOrder(queue, -9));
    }
}
