package duplicate;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/** Videos that are the same file found more than once: their fingerprint, count, first video and all of them. */
public class DuplicateGroup {
    private final String key;
    private final int count;
    private final MediaItem first;
    private final List<MediaItem> items;

    public DuplicateGroup(String key, int count, MediaItem first, List<MediaItem> items) {
        this.key = key;
        this.count = count;
        this.first = first;
        this.items = items;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public MediaItem getFirst() {
        return first;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
