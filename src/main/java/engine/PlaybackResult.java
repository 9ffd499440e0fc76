/*
 * Immutable outcome of one song, built only through completed or error: a completion may carry
 * delay, an error carries its code and skip, and the fields that do not apply stay false or 0.
 * MusicPlayer sends one to its callbacks when a song finishes or fails.
 */
package engine;

import com.prisario.music.entity.Music;

/**
 * How a song ended: finished, or failed with a code (1 file missing, 2 bad format, 3 try the same
 * song again, 0 any other failure).
 */
public class PlaybackResult {

    private final Music music;
    private final boolean error;
    private final int errorCode;
    private final boolean delay;
    private final boolean skip;

    private PlaybackResult(Music music, boolean error, int errorCode, boolean delay, boolean skip) {
        this.music = music;
        this.error = error;
        this.errorCode = errorCode;
        this.delay = delay;
        this.skip = skip;
    }

    /**
     * delay is set when the song ended within a second of starting.
     */
    public static PlaybackResult completed(Music music, boolean delay) {
        return new PlaybackResult(music, false, 0, delay, false);
    }

    /**
     * Errors never carry delay; skip is passed through as given.
     */
    public static PlaybackResult error(Music music, int errorCode, boolean skip) {
        return new PlaybackResult(music, true, errorCode, false, skip);
    }

    public boolean isError() {
        return error;
    }

    public Music getMusic() {
        return music;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean shouldDelay() {
        return delay;
    }

    public boolean shouldSkip() {
        return skip;
    }

    @Override
    public String toString() {
        // Needs a non-null music, because it reads the title.
        return "PlaybackResult{music=" + music.getTitle() + ", error=" + error + ", code=" + errorCode
                + ", delay=" + delay + ", skip=" + skip + "}";
    }
}
