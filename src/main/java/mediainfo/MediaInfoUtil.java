package mediainfo;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/** What the video screens show of an item. */
public class MediaInfoUtil {

    /** The title, or the file name when the item has none. */
    public static String getTitle(MediaItem item) {
        if (item.getTitle() != null) {
            return item.getTitle();
        }
        return item.getPath() == null ? "" : new File(item.getPath()).getName();
    }

    /** Whether the safe box can be used (it is part of this build). */
    public static boolean isSafeBoxAvailable() {
        return true;
    }
}
