package playback.control;

import com.prisario.music.entity.Music;

import java.util.Comparator;

/** Matches queue songs by id; 0 means the same song. */
class MusicComparator implements Comparator<Music> {

    @Override
    public int compare(Music a, Music b) {
        return Integer.compare(a.getId(), b.getId());
    }
}
