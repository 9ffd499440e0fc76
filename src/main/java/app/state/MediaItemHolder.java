/*
 * Keeps one MediaItem in a final field; instances come only from of(), and getItem() returns the
 * stored reference.
 */
package app.state;

import com.prisario.mediaplayer.entity.MediaItem;

public class MediaItemHolder {
    private final MediaItem item;

    private MediaItemHolder(MediaItem item) {
        this.item = item;
    }

    public static MediaItemHolder of(MediaItem item) {
        return new MediaItemHolder(item);
    }

    public MediaItem getItem() {
        return item;
    }
}
