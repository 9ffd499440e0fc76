/*
 * Receives a lyric load's start and result for a LyricRequest, and tells the loader whether
 * results still apply.
 */
package app.lyric;

import android.content.Context;

import lyricdata.LyricInfo;

public interface LyricCallback {
    void onLyricRequested(LyricRequest request);

    void onLyricLoaded(LyricRequest request, LyricInfo lyric);

    boolean isCurrentRequest(LyricRequest request);

    boolean isAvailable(Context context);
}
