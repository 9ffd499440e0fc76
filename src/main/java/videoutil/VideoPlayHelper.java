package videoutil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

/** Builds what the video player is told before a set starts playing. */
public class VideoPlayHelper {

    public static PlayInfo createPlayInfo(MediaSet set, MediaItem item) {
        return new PlayInfo(set, item);
    }

    /** Whether a video may be moved into the safe box (it is part of this build). */
    public static boolean isHideAllowed() {
        return true;
    }

    /** The set a video is played from, and the video it starts at. */
    public static class PlayInfo {
        public final MediaSet set;
        public final MediaItem item;

        PlayInfo(MediaSet set, MediaItem item) {
            this.set = set;
            this.item = item;
        }
    }
}
