/*
 * PlayerManager posts this on the EventBus with true when playback starts and false on pause or
 * when the list ends.
 */
package playerevent;

/** The video started or stopped playing. */
public class MediaPlayStateEvent {
    private final boolean playing;

    private MediaPlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public static MediaPlayStateEvent create(boolean playing) {
        return new MediaPlayStateEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
