package display;

import com.prisario.mediaplayer.entity.MediaItem;

import output.VideoOutput;
import player.PlayerManager;

/**
 * Which bar the video screens show under their list: the video controller while a video is
 * loaded in the video player (3), the music control bar otherwise (4); and where the video draws.
 */
public class MediaDisplayEvent {
    private final DisplayType displayType;
    private final VideoOutput output;

    private MediaDisplayEvent(DisplayType displayType) {
        this.displayType = displayType;
        this.output = PlayerManager.getInstance().getVideoOutput();
    }

    public static MediaDisplayEvent of(MediaItem playingItem) {
        return new MediaDisplayEvent(playingItem != null ? DisplayType.VIDEO : DisplayType.MUSIC);
    }

    /** Where the video draws at the time of the event. */
    public VideoOutput getOutput() {
        return output;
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
