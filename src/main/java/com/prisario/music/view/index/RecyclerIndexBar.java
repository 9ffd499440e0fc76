/*
 * Draws letters in equal-height cells down the view over a background fill, with the selected cell
 * in its own colour. onTouchEvent maps the touch's y to a cell. Only when the cell changes does it
 * redraw and tell the listener. Lifting the finger or cancelling clears the highlight without
 * telling the listener. setLetters replaces the list and clears the selection. It hides the view
 * for an empty list and shows it otherwise.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of index letters beside a list. Touching or dragging over it reports the letter
 * under the finger. It hides itself while it has no letters.
 */
public class RecyclerIndexBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    /**
     * These colours are ARGB. Alpha 0x0D gives a faint background, alpha 0x8B dims the letters,
     * and the selected letter is opaque white.
     */
    private int backgroundColor = 0x0DFFFFFF;
    private int textColor = 0x8BFFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    /**
     * -1 means no cell is highlighted.
     */
    private int selected = -1;
    private OnIndexSelectedListener listener;

    public interface OnIndexSelectedListener {
        void onIndexSelected(int index, String letter);
    }

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 sp converted to pixels, so the letters follow the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        setVisibility(GONE);
    }

    public void setColors(int backgroundColor, int textColor, int selectedColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setLetters(List<String> letters) {
        // The list is kept as given, not copied, and a new list always starts with nothing
        // selected.
        this.letters = letters;
        selected = -1;
        setVisibility(letters.isEmpty() ? GONE : VISIBLE);
        invalidate();
    }

    public List<String> getLetters() {
        return letters;
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        canvas.drawColor(backgroundColor);
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selected ? selectedColor : textColor);
            // The baseline sits near the middle of the cell. With 20 px cells and a text size of
            // 12, letter 3 is drawn at 60 + (20 + 12) / 2 = 76.
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters or no height, the touch is not consumed and the gesture goes to other
        // views.
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            invalidate();
            return true;
        }
        // For example, y = 150 in a 300 px bar with 26 letters gives 150 / 300 * 26 = 13.
        int index = (int) (event.getY() / getHeight() * letters.size());
        // Drags above or below the bar clamp to the first or last letter, so the index always
        // stays valid.
        index = Math.max(0, Math.min(letters.size() - 1, index));
        if (index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onIndexSelected(index, letters.get(index));
            }
        }
        return true;
    }
}
