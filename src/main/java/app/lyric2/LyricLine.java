/*
 * Declares what a LyricView needs from an item it draws in its text area: appearance setters
 * (colours, shadow, size, typeface, spacing, scale, line limit), bounds and a vertical offset,
 * drawing onto a Canvas, touch handling, and attach, show and release calls. LyricHintProvider
 * passes one as the hint for a lyric without lines.
 */
package app.lyric2;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.prisario.music.model.lrc.view.LyricView;

import lyricdata.LyricInfo;

/** Something a LyricView draws in its text area in place of lines, such as a hint. */
public interface LyricLine {
    void setShadow(float width, float color);

    void setHighlight(boolean highlight);

    void setHighlightColor(int color);

    void setTextStyle(int style);

    void setOffsetY(float offsetY);

    void setScale(float scale);

    void setMaxLines(int lines);

    void setStartTime(long startTime);

    void setColor(int color);

    void setAlpha(int alpha);

    void setBold(boolean bold);

    void setTypeface(Typeface font);

    void draw(Canvas canvas);

    void setTextSize(float textSize);

    void setLineSpacing(float spacing);

    void setBounds(int left, int top, int right, int bottom);

    void onAttach(LyricView view);

    boolean onTouchEvent(LyricView view, MotionEvent event);

    LyricInfo getLyricInfo();

    boolean isSelectable();

    void onShow(LyricView lyricView);

    void release();
}
