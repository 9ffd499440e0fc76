/*
 * Keeps one Music reference, fixed at construction, with no getter.
 */
package app.model;

import com.prisario.music.entity.Music;

/**
 * Music数据持有类
 */
public class MusicHolder {
    private final Music music;

    public MusicHolder(Music music) {
        this.music = music;
    }
}
