/*
 * Wraps a single MusicSet reference that is fixed at construction and returned unchanged by
 * getMusicSet.
 */
package app.model;

import com.prisario.music.entity.MusicSet;

/**
 * 持有一个 MusicSet。
 */
public class MusicSetHolder {
    private final MusicSet musicSet;

    public MusicSetHolder(MusicSet musicSet){
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }


}
