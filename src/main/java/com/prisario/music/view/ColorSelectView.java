/*
 * Splits the padded width into equal cells, one per entry of COLORS. onDraw fills a circle in each
 * cell and rings the one equal to color. onTouchEvent maps a release point to a cell and reports a
 * new pick to the listener. setColor changes the selection from code without calling the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A row of colour swatches; a tap picks one, and the chosen colour is ringed. */
public class ColorSelectView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Array order is both the on-screen order and the cell index used by touch. Changing the count
     * changes every cell width.
     */
    private static final int[] COLORS = {
            0xffffffff, 0xff00c535, 0xff026fc4, 0xff3e6bff, 0xff9153ff, 0xffe9a900, 0xfff33a00, 0xffff1181, 0xffe30000
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    /**
     * A value not in COLORS draws no ring.
     */
    private int color;

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (36 * getResources().getDisplayMetrics().density));
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private float cellWidth() {
        // Example: width 380 with 10 px padding on each side gives 360 / 9 = 40 px per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLORS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float cy = getHeight() / 2f;
        // Example with a 40 px cell and 36 px height: radius = 18 × 0.7 = 12.6, and the selection
        // ring is drawn at 15.75 with a stroke of about 2.5.
        float radius = Math.min(cell, getHeight()) / 2f * 0.7f;
        for (int i = 0; i < COLORS.length; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx, cy, radius, paint);
            if (COLORS[i] == color) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius * 0.2f);
                paint.setColor(0xff808080);
                canvas.drawCircle(cx, cy, radius * 1.25f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release picks a colour. The cellWidth check skips the division before layout,
        // when the width is still 0.
        if (event.getAction() == MotionEvent.ACTION_UP && cellWidth() > 0) {
            // Example: x = 95, padding 10, cell 40 gives 85 / 40 = 2.125, so index 2.
            int index = (int) ((event.getX() - getPaddingLeft()) / cellWidth());
            // A tap on the colour that is already chosen does not call the listener.
            if (index >= 0 && index < COLORS.length && COLORS[index] != color) {
                setColor(COLORS[index]);
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            }
            performClick();
        }
        // Returning true for every event keeps the DOWN, which the view needs in order to receive
        // the later UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
