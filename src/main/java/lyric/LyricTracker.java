package lyric;

import android.content.Context;

import com.prisario.music.entity.Music;

import app.lyric.LyricCallback;
import app.lyric.LyricHelper;
import app.lyric.LyricRequest;
import lyricdata.LyricInfo;

/** The lyric of the playing song for an overlay, loaded while the overlay shows and read by position. */
class LyricTracker implements LyricCallback {

    private final Runnable onChange;
    private LyricRequest request;
    private LyricInfo lyric;
    private Music music;

    LyricTracker(Runnable onChange) {
        this.onChange = onChange;
    }

    void setMusic(Music music) {
        this.music = music;
    }

    /** Loads the song's lyric unless it is the one already loaded or loading. */
    void load() {
        LyricRequest next = music == null ? null : new LyricRequest(music);
        if (next == null || !next.equals(request)) {
            request = next;
            lyric = null;
            if (next != null) {
                LyricHelper.loadLyric(next, this);
            }
        }
    }

    Music getMusic() {
        return music;
    }

    /** The line sung at this position (with the song's offset), or null. */
    String getLine(int position, int next) {
        if (lyric == null || lyric.getType() != LyricInfo.TIMED) {
            return null;
        }
        int index = lyric.findIndex(position + (music == null ? 0 : music.getOffset())) + next;
        return index >= 0 && index < lyric.getLines().size() ? lyric.getLine(index).getText() : null;
    }

    @Override
    public void onLyricRequested(LyricRequest request) {
    }

    @Override
    public void onLyricLoaded(LyricRequest request, LyricInfo lyric) {
        this.lyric = lyric;
        onChange.run();
    }

    @Override
    public boolean isCurrentRequest(LyricRequest request) {
        return request.equals(this.request);
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }
}
