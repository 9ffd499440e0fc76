package model;

import com.prisario.mediaplayer.entity.MediaItem;

/** One video a file menu works on. */
public class MediaEntry {
    private final MediaItem mediaItem;

    public MediaEntry(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
