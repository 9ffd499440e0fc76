package playerevent;

/** The playing video's position in ms, posted while it plays. */
public class MediaProgressEvent {
    private final long progress;

    public MediaProgressEvent(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }
}
