package playback.control;

import com.prisario.music.entity.Music;

import data.MusicLibrary;
import task.AsyncExecutor;

/**
 * Counts the plays behind the recently and most played lists: a song that was heard is counted
 * when the player moves on to another.
 */
class StatsRecorder {

    private int position;

    void update(int position, int duration) {
        this.position = position;
    }

    void record(Music updated, Music playing) {
        if (playing != null && playing.getId() != -1 && position > 0) {
            AsyncExecutor.getExecutor().execute(() -> MusicLibrary.getInstance().recordPlay(playing));
        }
        position = 0;
    }
}
