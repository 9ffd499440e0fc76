package app.lyric;

/** Hears how a bound lyric loaded. */
public interface LyricStateListener {

    /** Gets the loaded lyric's state, a LyricInfo code. */
    interface StateCallback {
        void onStateChanged(int state);
    }
}
