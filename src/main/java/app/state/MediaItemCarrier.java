/*
 * Wraps one MediaItem in a final field; instances are created only through of() and read back with
 * getItem().
 */
package app.state;

import com.prisario.mediaplayer.entity.MediaItem;

public class MediaItemCarrier {
    private final MediaItem item;

    private MediaItemCarrier(MediaItem item) {
        this.item = item;
    }

    public static MediaItemCarrier of(MediaItem item) {
        return new MediaItemCarrier(item);
    }

    public MediaItem getItem() {
        return item;
    }
}
