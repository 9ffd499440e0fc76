/*
 * Wraps one song as a search result. Its search text is the lower-cased title, or empty when the
 * title is null, so a non-empty query never matches it.
 */
package search;

import com.prisario.music.entity.Music;

public class MusicItem extends SearchItem {
    private final Music music;

    public MusicItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public boolean isMusic() {
        return true;
    }

    @Override
    public String getSearchText() {
        return music.getTitle() == null ? "" : music.getTitle().toLowerCase();
    }
}
