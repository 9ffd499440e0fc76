package lyric;

import com.prisario.music.entity.Music;

/** Status-bar lyrics: the song and position AudioController feeds it. */
public final class LyricsConfig {

    private static final LyricsConfig INSTANCE = new LyricsConfig();

    private Music music;
    private int position;

    private LyricsConfig() {
    }

    public static LyricsConfig getInstance() {
        return INSTANCE;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
