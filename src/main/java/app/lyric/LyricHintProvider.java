package app.lyric;

import android.content.Context;

import com.prisario.music.model.lrc.view.LyricView;

import app.lyric2.LyricHint;
import app.lyric2.LyricLine;
import lyricdata.LyricInfo;
import media.video.music.musicplayer.R;

/**
 * Binds a loaded lyric to a LyricView: the lines when it has some, otherwise the hint that
 * createHint makes for its state; then reports the state. Only the latest request of a view is
 * shown.
 */
public abstract class LyricHintProvider implements LyricCallback {

    private final LyricView lyricView;
    private LyricStateListener.StateCallback hintListener;

    public LyricHintProvider(LyricView lyricView) {
        this.lyricView = lyricView;
    }

    public abstract LyricLine createHint(LyricView view, LyricInfo lyricInfo);

    public LyricLine createErrorHint(LyricView view, LyricInfo lyricInfo) {
        return new LyricHint(view.getContext().getString(R.string.no_lrc_3));
    }

    public void setHintListener(LyricStateListener.StateCallback hintListener) {
        this.hintListener = hintListener;
    }

    @Override
    public void onLyricRequested(LyricRequest request) {
        lyricView.setTag(R.id.lyric_request, request);
        lyricView.setLyric(null, null);
    }

    @Override
    public void onLyricLoaded(LyricRequest request, LyricInfo lyric) {
        lyricView.setLyric(lyric, lyric.hasLines() ? null : createHint(lyricView, lyric));
        if (hintListener != null) {
            hintListener.onStateChanged(lyric.getState());
        }
    }

    @Override
    public boolean isCurrentRequest(LyricRequest request) {
        return request.equals(lyricView.getTag(R.id.lyric_request));
    }

    @Override
    public boolean isAvailable(Context context) {
        return lyricView.getContext() == context;
    }
}
