package filter;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Iterator;
import java.util.List;

/** Keeps in a list (in place) only the items of one media type (0 audio, 1 video) of a set. */
public class MediaFilter {
    private final int mediaType;

    private MediaFilter(int mediaType) {
        this.mediaType = mediaType;
    }

    public static MediaFilter create(int mediaType, int setId) {
        return new MediaFilter(mediaType);
    }

    public List<MediaItem> apply(List<MediaItem> list) {
        for (Iterator<MediaItem> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getMediaType() != mediaType) {
                it.remove();
            }
        }
        return list;
    }
}
