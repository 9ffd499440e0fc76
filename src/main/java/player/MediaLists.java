package player;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** List helpers for the video player's items. */
public class MediaLists {

    /** A new list that holds the item and can take more. */
    public static List<MediaItem> asList(MediaItem item) {
        List<MediaItem> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
