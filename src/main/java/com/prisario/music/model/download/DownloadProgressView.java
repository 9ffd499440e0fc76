/*
 * Draws a theme's download status as a round badge whose look depends on the state from setState,
 * while setProgress feeds the fill of the ring; either setter redraws at once. One Paint and one
 * oval are reused, and each draw changes their style and colour.
 */
package com.prisario.music.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download mark of a theme: state 0 a tap-to-download ring with an arrow, 1 waiting (an empty
 * ring), 2 the ring filling with the progress, 3 downloaded (nothing shown).
 */
public class DownloadProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int state;
    private float progress;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    /** The part done, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 3) {
            return;
        }
        float stroke = paint.getStrokeWidth();
        // The oval is inset by a full stroke width so that the ring's outer edge is not cut off at
        // the view's bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x66FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFFFFFFFF);
        if (state == 2) {
            // The arc starts at -90 degrees, which is the top, and sweeps clockwise: progress 0.25
            // draws 90 degrees, a quarter of the ring.
            canvas.drawArc(oval, -90, 360 * progress, false, paint);
        } else if (state == 0) {
            // The arrow's shaft runs from 30% to 70% of the height, and each head stroke reaches
            // 15% of the width sideways and upward from the tip.
            float cx = getWidth() / 2f;
            float top = getHeight() * 0.3f;
            float bottom = getHeight() * 0.7f;
            float wing = getWidth() * 0.15f;
            canvas.drawLine(cx, top, cx, bottom, paint);
            canvas.drawLine(cx - wing, bottom - wing, cx, bottom, paint);
            canvas.drawLine(cx + wing, bottom - wing, cx, bottom, paint);
        }
    }
}
