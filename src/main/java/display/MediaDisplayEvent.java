package display;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Which bar the video screens show under their list: the video controller while a video is
 * loaded in the video player (3), the music control bar otherwise (4).
 */
public class MediaDisplayEvent {
    private final DisplayType displayType;

    private MediaDisplayEvent(DisplayType displayType) {
        this.displayType = displayType;
    }

    public static MediaDisplayEvent of(MediaItem playingItem) {
        return new MediaDisplayEvent(playingItem != null ? DisplayType.VIDEO : DisplayType.MUSIC);
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public enum DisplayType {
        VIDEO(3), MUSIC(4);

        private final int value;

        DisplayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
