/*
 * Wraps a MusicSet as a search result, shown and searched by getName.
 */
package search;

import com.prisario.music.entity.MusicSet;

public class MusicSetItem extends SearchItem {
    private final MusicSet musicSet;

    public MusicSetItem(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    /** The name shown: a folder's own name rather than its path. */
    public String getName() {
        String name = musicSet.getName() == null ? "" : musicSet.getName();
        // For set id -6 only the part after the last slash is kept, e.g. /sdcard/Music/Rock gives
        // Rock. A name without a slash stays whole, since lastIndexOf returns -1.
        return musicSet.getId() == -6 ? name.substring(name.lastIndexOf('/') + 1) : name;
    }

    @Override
    public boolean isMusic() {
        return false;
    }

    @Override
    public String getSearchText() {
        return getName().toLowerCase();
    }
}
