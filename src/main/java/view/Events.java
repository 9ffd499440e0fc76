package view;

/** Events of the video screens. */
public class Events {

    /** A lyric file was renamed (old and new path) or deleted (both null). */
    public static class LyricFileChangedEvent {
        public final String oldPath;
        public final String newPath;

        public LyricFileChangedEvent(String oldPath, String newPath) {
            this.oldPath = oldPath;
            this.newPath = newPath;
        }
    }
}
