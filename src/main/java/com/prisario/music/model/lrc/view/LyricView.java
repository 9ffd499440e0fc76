/*
 * Lays lyric lines out as wrapped rows and draws them clipped to the padded area, placing them by
 * lyric type. setCurrentTime, setTimeOffset and setAutoScroll feed updatePosition, which moves the
 * highlight for timed lyrics or the scroll offset for plain ones; onDraw then works from that
 * state. Touch adds a drag offset that is dropped on release, or kept in the scroll for plain
 * text. Rows are rebuilt lazily: a change of lyric, size or typeface sets layoutWidth to -1, and
 * the next draw rebuilds them, as it also does when the width changes.
 */
package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import app.lyric.TextLayoutUtil;
import app.lyric2.LyricLine;
import lyricdata.LyricInfo;
import util.DensityUtil;

/**
 * Shows a lyric: timed lines scroll so the line sung at the current time (plus the song's offset)
 * sits in the middle, drawn in the current colour; plain text can be dragged, or scrolls with the
 * playback time while auto-scroll is on. Without lines it shows its hint, which gets touches
 * first. A tap without a drag is a click.
 */
public class LyricView extends View {

    /** Hears each change of the shown lyric. */
    public interface OnLyricTextChangeListener {
        void onLyricTextChanged(LyricInfo lyric);
    }

    /** Plain text scrolls one row every this many ms of playback while auto-scroll is on. */
    private static final int PLAIN_ROW_TIME = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Wrapped text rows for the current width, built by layoutRows and kept parallel to rowLines.
     */
    private final List<String> rows = new ArrayList<>();
    /** For each row, the index of the lyric line it belongs to. */
    private final List<Integer> rowLines = new ArrayList<>();
    private final int touchSlop;
    private LyricInfo lyric;
    private List<LyricInfo.Line> lines = new ArrayList<>();
    private LyricLine hint;
    private OnLyricTextChangeListener textChangeListener;
    private int currentTime;
    private int timeOffset;
    private int currentIndex = -1;
    private int currentColor = 0xffffffff;
    private int normalColor = 0x99ffffff;
    private int align;
    private boolean autoScroll;
    private float scrollOffset;
    private float dragOffset;
    private float downY;
    private boolean dragging;
    private boolean hintTouch;
    /**
     * The width the rows were built for; -1 forces a rebuild on the next draw.
     */
    private int layoutWidth = -1;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        setClickable(true);
    }

    public void setOnLyricTextChangeListener(OnLyricTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /** Shows the lyric's lines, or the hint when it has none; both may be null (nothing shown). */
    public void setLyric(LyricInfo lyric, LyricLine hint) {
        // The previous hint is released only when a different object replaces it, so passing the
        // same hint again keeps it working.
        if (this.hint != null && this.hint != hint) {
            this.hint.release();
        }
        this.lyric = lyric;
        this.lines = lyric != null ? lyric.getLines() : new ArrayList<LyricInfo.Line>();
        this.hint = hint;
        if (hint != null) {
            hint.setColor(normalColor);
            hint.setTextSize(paint.getTextSize());
            hint.onAttach(this);
        }
        // Everything tied to the old lyric is reset, including any drag offset and hint gesture,
        // before the position is worked out for the new one.
        currentIndex = -1;
        hintTouch = false;
        dragOffset = 0;
        layoutWidth = -1;
        updatePosition();
        if (textChangeListener != null) {
            // The listener hears every call, including one with a null lyric.
            textChangeListener.onLyricTextChanged(lyric);
        }
        invalidate();
    }

    public LyricInfo getLyric() {
        return lyric;
    }

    public boolean hasLyrics() {
        return lyric != null && lyric.hasLines() && !lines.isEmpty();
    }

    /** The index of the current timed line, -1 when none. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentTime(int time) {
        currentTime = time;
        updatePosition();
    }

    /** The song's lyric offset in ms: a positive one shows the lines sooner. */
    public void setTimeOffset(int offset) {
        timeOffset = offset;
        updatePosition();
    }

    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        if (hint != null) {
            hint.setTextSize(paint.getTextSize());
        }
        layoutWidth = -1;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalColor = color;
        if (hint != null) {
            hint.setColor(color);
        }
        invalidate();
    }

    /** 0 centre, 1 left, 2 right. */
    public void setTextAlign(int align) {
        this.align = align;
        invalidate();
    }

    /** 0 normal, 1 bold. */
    public void setTextTypeface(int type) {
        paint.setTypeface(type == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        layoutWidth = -1;
        invalidate();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        updatePosition();
    }

    private float rowHeight() {
        return paint.getFontSpacing() * 1.6f;
    }

    private void updatePosition() {
        if (lyric == null || !lyric.hasLines()) {
            return;
        }
        if (lyric.getType() == LyricInfo.TIMED) {
            // Example: at 30000 ms with an offset of 500, the line for 30500 ms is looked up.
            int index = lyric.findIndex(currentTime + timeOffset);
            if (index != currentIndex) {
                currentIndex = index;
                // Redraws only when the highlighted line changes, so frequent time updates cost
                // little.
                invalidate();
            }
        } else if (autoScroll && !dragging) {
            dragOffset = 0;
            // Example: with rows 40 px high, 10000 ms of playback scrolls 2.5 rows, which is 100
            // px; onDraw later clamps this to the length of the text.
            scrollOffset = currentTime / (float) PLAIN_ROW_TIME * rowHeight();
            invalidate();
        }
    }

    private void layoutRows(int width) {
        rows.clear();
        rowLines.clear();
        for (int i = 0; i < lines.size(); i++) {
            int before = rows.size();
            TextLayoutUtil.splitLines(paint, lines.get(i).getText(), width, rows, true);
            // An empty lyric line still gets one blank row, so every line has at least one row and
            // the timed centring can find it in rowLines.
            if (rows.size() == before) {
                rows.add("");
            }
            while (rowLines.size() < rows.size()) {
                rowLines.add(i);
            }
        }
        layoutWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        if (!hasLyrics()) {
            if (hint != null) {
                hint.setBounds(left, top, right, bottom);
                hint.draw(canvas);
            }
            return;
        }
        if (layoutWidth != right - left) {
            // At least 1 px, so a view with no room between its paddings can still lay out.
            layoutRows(Math.max(1, right - left));
        }
        float rowHeight = rowHeight();
        float firstRowTop;
        if (lyric.getType() == LyricInfo.TIMED) {
            // the current line (or the first, before it) is centred
            int line = Math.max(currentIndex, 0);
            int first = rowLines.indexOf(line), last = rowLines.lastIndexOf(line);
            // The middle of the line's rows, measured from the first row: rows 4 and 5 at 40 px
            // give (4 + 5 + 1) / 2 * 40 = 200, halfway between 160 and 240.
            float centre = (first + last + 1) / 2f * rowHeight;
            firstRowTop = (top + bottom) / 2f - centre;
        } else {
            // Plain text can scroll until its last row meets the bottom: 30 rows of 40 px in a 500
            // px area allow 700 px. The clamped value is stored back, so auto-scroll past the end
            // stays at the end.
            float max = Math.max(0, rows.size() * rowHeight - (bottom - top));
            scrollOffset = Math.max(0, Math.min(scrollOffset, max));
            firstRowTop = top - scrollOffset;
        }
        // A drag upward gives a positive offset, which moves all rows up by that amount.
        firstRowTop -= dragOffset;
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < rows.size(); i++) {
            float rowTop = firstRowTop + i * rowHeight;
            // Rows wholly outside the area are skipped; rows partly inside are drawn and cut by
            // the clip.
            if (rowTop + rowHeight < top || rowTop > bottom) {
                continue;
            }
            String row = rows.get(i);
            // currentIndex only changes for timed lyrics and is -1 after setLyric, so plain text
            // draws every row in the normal colour.
            paint.setColor(rowLines.get(i) == currentIndex ? currentColor : normalColor);
            float width = paint.measureText(row);
            float x = align == 1 ? left : align == 2 ? right - width : (left + right - width) / 2f;
            canvas.drawText(row, x, DensityUtil.textBaseline(paint, rowTop + rowHeight / 2f), paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a gesture the hint takes on its down goes to the hint until it ends
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hint is offered the down only when there are no lyrics to show, and it keeps the
            // gesture only if it consumes the down.
            hintTouch = !hasLyrics() && hint != null && hint.onTouchEvent(this, event);
            if (hintTouch) {
                return true;
            }
        } else if (hintTouch && hint != null) {
            hint.onTouchEvent(this, event);
            // Forwarding stops after the up or cancel that ends the gesture.
            hintTouch = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Vertical movement beyond the touch slop starts a drag, but only while lyrics are
                // shown; the parent is then kept from taking the gesture.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop && hasLyrics()) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Measured from the down point: moving the finger up 50 px gives 50, so the
                    // text follows the finger.
                    dragOffset = downY - event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // plain text stays where it was dragged; timed lines return to the current one
                    if (lyric.getType() != LyricInfo.TIMED) {
                        scrollOffset += dragOffset;
                    }
                    dragOffset = 0;
                    dragging = false;
                    invalidate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only an up without a drag counts as a click; a cancel never does.
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
