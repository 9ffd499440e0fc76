/*
 * Builds a fragment argument Bundle holding a song list under musics and an optional set under
 * set, with chainable setters.
 */
package operation;

import android.os.Bundle;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the songs and the set a dialog works on into its arguments.
 */
public class ArgumentBuilder {
    private final Bundle bundle = new Bundle();

    public ArgumentBuilder setMusic(Music music) {
        ArrayList<Music> list = new ArrayList<>();
        list.add(music);
        // A single song is stored as a one-item list, so readers always find musics as a list.
        return setMusics(list);
    }

    public ArgumentBuilder setMusics(List<Music> musics) {
        bundle.putParcelableArrayList("musics", new ArrayList<>(musics));
        return this;
    }

    public ArgumentBuilder setMusicSet(MusicSet set) {
        bundle.putParcelable("set", set);
        return this;
    }

    public Bundle build() {
        // Returns a copy, so later setters do not change a bundle already handed out.
        return new Bundle(bundle);
    }
}
