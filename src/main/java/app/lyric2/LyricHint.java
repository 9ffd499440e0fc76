/*
 * Draws a short text hint inside the rectangle given by setBounds, as one line of a LyricView.
 * drawLines wraps the text, shrinking the font step by step until it fits maxLines. It then places
 * each line by gravity and records the drawn area in bounds. onTouchEvent uses that area to turn a
 * press and release into a call to the click listener, so touches only hit after a draw. With
 * autoHide set, onAttach blanks the text after 8 seconds. Most of the other LyricLine setters do
 * nothing here.
 */
package app.lyric2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.model.lrc.view.LyricView;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.lyric.TextLayoutUtil;
import lyricdata.LyricInfo;

public class LyricHint implements LyricLine {

    /**
     * Reused buffer for the wrapped lines; drawLines clears and refills it on every size attempt.
     */
    private final List<String> lines;
    /**
     * Area actually covered by the drawn text, padded by lineSpacing; onTouchEvent hit-tests
     * presses against it.
     */
    private final RectF bounds;
    private final Rect clipRect;
    private Paint paint;
    private View.OnClickListener clickListener;
    private String text;
    private int maxLines = -1;
    private float textSize = 32, minTextSize = 12;

    // 0 = left, 1 = center, 2 = right
    private int gravity = 1;
    private float lineSpacing;
    private boolean pressed;
    private boolean autoHide;

    public LyricHint(String text) {
        this(text, null);
    }

    public LyricHint(String text, View.OnClickListener onClickListener) {
        this.text = text;
        this.clickListener = onClickListener;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lines = new ArrayList<>();
        // Taken from the paint's default text size, before any setTextSize call; setLineSpacing
        // with a negative value re-reads it at the size current then.
        lineSpacing = paint.getFontSpacing();
        bounds = new RectF();
        clipRect = new Rect();
    }

    @Override
    public void setShadow(float width, float color) {
    }

    @Override
    public void setHighlight(boolean highlight) {
    }

    @Override
    public void setHighlightColor(int color) {
    }

    @Override
    public void setTextStyle(int style) {
    }

    @Override
    public void setOffsetY(float offsetY) {
    }

    @Override
    public void setScale(float scale) {

    }

    @Override
    public void setMaxLines(int lines) {
        this.maxLines = lines;
    }

    @Override
    public void setStartTime(long startTime) {
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setBold(boolean bold) {
    }

    @Override
    public void setTypeface(Typeface font) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn, and bounds keeps its previous value, until setBounds gives a positive
        // width.
        if (clipRect != null && clipRect.width() > 0) {
            drawLines(canvas);
        }
    }

    private void drawLines(Canvas canvas) {
        List<String> lines = this.lines;
        // Tries at most five sizes, shrinking by a fifth of the gap each time. With textSize 32
        // and minTextSize 12, step is 4, so the sizes tried are 32, 28, 24, 20 and 16; minTextSize
        // itself is never reached.
        float step = (textSize - minTextSize) / 5;
        for (int i = 0; i < 5; i++) {
            float fontSize = textSize - i * step;
            paint.setTextSize(fontSize);
            lines.clear();
            TextLayoutUtil.splitLines(paint, text, clipRect.width(), lines, true);
            // Without a positive maxLines, the first, full size is kept. Otherwise the loop stops
            // at the first size whose wrap fits maxLines, or ends at the smallest size tried.
            if (maxLines > 0) {
                if (lines.size() <= maxLines) {
                    break;
                }
            } else {
                break;
            }
        }
        int lineCount = lines.size();
        // Only the height used for vertical centering is capped at maxLines.
        if (maxLines > 0 && lineCount > maxLines) {
            lineCount = maxLines;
        }
        // Example: 3 lines at textSize 32 with lineSpacing 10 give 3*32 + 2*10 = 116, so the block
        // starts 58 above clipRect's centre.
        float allHeight = lineCount * textSize + (lineCount - 1) * lineSpacing;
        float top = clipRect.centerY() - allHeight / 2.0f;
        float maxWidth = 0f;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            float width = paint.measureText(line);
            if (maxWidth < width) {
                maxWidth = width;
            }
            // The middle of row i: the block top, plus i rows of textSize plus spacing, plus half
            // a row. textBaseline derives the y passed to drawText from it.
            float lineTop = top + i * (textSize + lineSpacing) + textSize / 2;
            float left;
            if (gravity == 0) {
                left = clipRect.left;
            } else if (gravity == 2) {
                // Right alignment keeps an extra half pixel clear of the right edge.
                left = clipRect.right - width - 0.5f;
            } else {
                left = clipRect.centerX() - width / 2.0f;
            }
            canvas.drawText(line, left, DensityUtil.textBaseline(paint, lineTop), paint);
        }
        // With empty text, maxWidth stays 0, so bounds is empty and is not positioned; touches
        // then never land in it.
        bounds.set(0, 0, maxWidth, allHeight);
        if (!bounds.isEmpty()) {
            // A negative inset grows the box by lineSpacing above and below, giving a taller touch
            // target than the glyphs.
            bounds.inset(0, -lineSpacing);
            float left;
            if (gravity == 0) {
                left = clipRect.left;
            } else if (gravity == 2) {
                left = clipRect.right - bounds.width();
            } else {
                left = clipRect.centerX() - bounds.width() / 2.0f;
            }
            // The box is aligned horizontally by the same gravity rule as the text, and is centred
            // vertically on clipRect.
            bounds.offsetTo(left, clipRect.centerY() - bounds.height() / 2f);
        }
    }

    @Override
    public void setTextSize(float textSize) {
        // Sets the largest size drawLines starts from; drawLines overwrites the paint's size while
        // it fits the text.
        this.textSize = textSize;
        paint.setTextSize(textSize);
    }

    @Override
    public void setLineSpacing(float spacing) {
        // A negative spacing falls back to the font spacing at the paint's current text size.
        if (spacing >= 0) {
            lineSpacing = spacing;
        } else {
            lineSpacing = paint.getFontSpacing();
        }
    }


    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        clipRect.set(left, top, right, bottom);
    }

    @Override
    public void onAttach(final LyricView view) {
        // The delayed clear is scheduled only here, so setAutoHide has to be called before the
        // hint is attached.
        if (autoHide) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Emptying the text also stops touch handling, because onTouchEvent returns
                    // false for empty text.
                    text = "";
                    view.invalidate();
                }
            }, 8000);
        }
    }

    @Override
    public boolean onTouchEvent(LyricView view, MotionEvent event) {
        // With no text or a disabled view, no event is consumed.
        if (TextUtils.isEmpty(text) || !view.isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only when a listener exists and the touch lands inside the last
                // drawn bounds; only then is the down event consumed and a redraw requested.
                pressed = false;
                if (clickListener != null) {
                    pressed = bounds.contains(event.getX(), event.getY());
                }
                if (pressed) {
                    view.postInvalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release position is not rechecked. A press that started inside bounds fires
                // the listener wherever the finger lifts.
                if (pressed && clickListener != null) {
                    clickListener.onClick(view);
                }
                // falls through to reset the pressed state
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    view.postInvalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public LyricInfo getLyricInfo() {
        // A hint carries no lyric data and cannot be selected.
        return null;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onShow(LyricView lyricView) {

    }


    @Override
    public void release() {

    }

    /**
     * Read only in onAttach, so it has effect only when set before attachment.
     */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }
}
