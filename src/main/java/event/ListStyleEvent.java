package event;

/** The video file list's style changed (1 list, 0 grid, 2 full title) for the given media type. */
public class ListStyleEvent {
    private final int mediaType;
    private final int listStyle;

    public ListStyleEvent(int mediaType, int listStyle) {
        this.mediaType = mediaType;
        this.listStyle = listStyle;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getListStyle() {
        return listStyle;
    }
}
