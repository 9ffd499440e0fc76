package formatter;

import com.prisario.mediaplayer.entity.MediaItem;

/** The name a video row shows: its title, or its file name when it has none. */
public class MediaNameFormatter {

    public static String format(MediaItem item) {
        return item.getDisplayName();
    }
}
