package app.image.source;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;
import java.util.Objects;

/**
 * The Glide model of a set's cover: its own artwork when it has one, else the cover of its first
 * song (from the given songs, or from the library). circle asks for a round crop.
 */
public class MusicSetSource {
    private final MusicSet musicSet;
    private final boolean circle;
    private List<Music> musics;

    public MusicSetSource(MusicSet musicSet, boolean circle) {
        this.musicSet = musicSet;
        this.circle = circle;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    public boolean isCircle() {
        return circle;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    /** Tells covers apart in Glide's caches: the set, its artwork and the song the cover comes from. */
    public String getKey() {
        Music first = musics == null || musics.isEmpty() ? null : musics.get(0);
        return "set:" + musicSet.getId() + ":" + musicSet.getName() + ":" + musicSet.getCover() + ":" + (first == null ? "" : first.getId());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicSetSource && getKey().equals(((MusicSetSource) o).getKey());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey());
    }
}
