package videoplayer;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import player.MediaLists;

/** List helpers for video items. */
public class MediaItemLists {

    /** A new list holding the item (it can take more). */
    public static List<MediaItem> singletonList(MediaItem item) {
        return MediaLists.asList(item);
    }
}
