/*
 * Callback handed the LyricInfo of a selection.
 */
package app.lyric2;

import lyricdata.LyricInfo;

public interface LyricSelectListener {
    void onSelect(LyricInfo info);
}
