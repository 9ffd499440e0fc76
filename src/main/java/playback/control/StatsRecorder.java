package playback.control;

import android.util.Log;

import com.prisario.music.entity.Music;

import util.DebugConfig;

/** Follows how long the playing song was heard and logs it when the player moves to another. */
class StatsRecorder {

    private int lastPosition;
    private int duration;

    void update(int position, int duration) {
        this.lastPosition = position;
        this.duration = duration;
    }

    void record(Music updated, Music playing) {
        if (DebugConfig.enabled && playing != null) {
            Log.d("StatsRecorder", playing.getTitle() + " heard " + lastPosition + "/" + duration + " ms, next " + updated.getTitle());
        }
        lastPosition = 0;
    }
}
