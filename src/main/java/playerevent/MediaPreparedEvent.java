/*
 * PlayerManager posts this on the EventBus with error false from onPrepared, and with error true
 * when setting the data source throws or the player reports an error.
 */
package playerevent;

import com.prisario.mediaplayer.entity.MediaItem;

/** The video player finished preparing an item, or failed to. */
public class MediaPreparedEvent {
    private final MediaItem mediaItem;
    private final boolean error;

    private MediaPreparedEvent(MediaItem mediaItem, boolean error) {
        this.mediaItem = mediaItem;
        this.error = error;
    }

    public static MediaPreparedEvent create(MediaItem mediaItem, boolean error) {
        return new MediaPreparedEvent(mediaItem, error);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public boolean isError() {
        return error;
    }
}
