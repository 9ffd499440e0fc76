/*
 * Wraps one Music in a final field set once at construction.
 */
package app.lyric;

import com.prisario.music.entity.Music;

public class MusicHolder {

    private final Music music;

    public MusicHolder(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

}
