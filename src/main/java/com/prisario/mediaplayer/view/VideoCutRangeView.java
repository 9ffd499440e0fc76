/*
 * Maps fractions of the video to x positions on a track inset by one handle width on each side, so
 * handles drawn outside the range edges stay on screen. A touch down picks the left handle, the
 * right handle or seeking, and later moves go through move, which clamps the value. A handle move
 * reports onViewRangeChanged and then seeks to the moved handle; a seek reports onRangeSeek.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cut range bar: the video's frames as a strip, a left and a right handle (fractions 0..1 of
 * the duration, at least minRange apart) and the playing position. Dragging a handle changes the
 * range; touching elsewhere seeks.
 */
public class VideoCutRangeView extends View {
    /**
     * Drag states. HANDLE also means no drag is in progress, and in that state move ignores input.
     */
    private static final int HANDLE = 0, LEFT = 1, RIGHT = 2, SEEK = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle width in pixels, 12 dp.
     */
    private final float handleWidth;
    private Bitmap strip;
    private int tintColor = 0xff1e88e5;
    private float left = 0f;
    private float right = 1f;
    private float progress;
    private float minRange;
    private int dragging = HANDLE;
    private OnViewRangeChangedListener listener;

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnViewRangeChangedListener(OnViewRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setScrollPaintBitmap(Bitmap bitmap) {
        strip = bitmap;
        invalidate();
    }

    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }

    public float getLeftRange() {
        return left;
    }

    public float getRightRange() {
        return right;
    }

    public void setMinRange(float minRange) {
        // Capped at the whole duration.
        this.minRange = Math.min(minRange, 1f);
    }

    public void setProgress(float progress, boolean fromUser) {
        // The progress is clamped into 0..1, and the listener is told on every call, including
        // calls not made by the user.
        this.progress = Math.max(0f, Math.min(progress, 1f));
        invalidate();
        if (listener != null) {
            listener.onRangeSeek(this, fromUser, this.progress);
        }
    }

    private float track() {
        // At least one pixel, so toValue never divides by zero, as happens when the view has width
        // 0 before layout.
        return Math.max(getWidth() - 2 * handleWidth, 1);
    }

    private float toX(float value) {
        // With width 1000 and handleWidth 36, the track is 928 wide and value 0.5 lands at 36 +
        // 464 = 500.
        return handleWidth + value * track();
    }

    private float toValue(float x) {
        return Math.max(0f, Math.min((x - handleWidth) / track(), 1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        RectF bar = new RectF(handleWidth, 0, getWidth() - handleWidth, h);
        if (strip != null) {
            canvas.drawBitmap(strip, new Rect(0, 0, strip.getWidth(), strip.getHeight()), bar, null);
        } else {
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(bar, paint);
        }
        paint.setColor(0x99000000);
        // Dims the strip outside the chosen range with translucent black.
        canvas.drawRect(handleWidth, 0, toX(left), h, paint);
        canvas.drawRect(toX(right), 0, getWidth() - handleWidth, h, paint);
        paint.setColor(tintColor);
        // The left handle sits just left of toX(left) and the right handle just right of
        // toX(right), so neither covers the range.
        canvas.drawRect(toX(left) - handleWidth, 0, toX(left), h, paint);
        canvas.drawRect(toX(right), 0, toX(right) + handleWidth, h, paint);
        paint.setStrokeWidth(handleWidth / 4);
        canvas.drawLine(toX(left), 0, toX(right), 0, paint);
        canvas.drawLine(toX(left), h, toX(right), h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(toX(progress), 0, toX(progress), h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Distances from the touch to each handle's centre.
                float dl = Math.abs(x - (toX(left) - handleWidth / 2));
                float dr = Math.abs(x - (toX(right) + handleWidth / 2));
                // Within two handle widths of a handle, the nearer one is dragged, with ties going
                // left; anywhere else the touch seeks. With handleWidth 36 and left at 0, the left
                // handle's centre is at 18, so a down at 80 (distance 62) grabs it unless the
                // right handle is closer.
                dragging = Math.min(dl, dr) <= handleWidth * 2 ? (dl <= dr ? LEFT : RIGHT) : SEEK;
                move(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(x);
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragging = HANDLE;
                return true;
        }
    }

    private void move(float x) {
        float value = toValue(x);
        if (dragging == LEFT) {
            // Left stays at least minRange below right, and then no lower than 0.
            left = Math.min(value, right - minRange);
            left = Math.max(left, 0f);
        } else if (dragging == RIGHT) {
            right = Math.max(value, left + minRange);
            right = Math.min(right, 1f);
        } else if (dragging == SEEK) {
            // Seeking is held inside the chosen range.
            setProgress(Math.max(left, Math.min(value, right)), true);
            return;
        } else {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onViewRangeChanged(this, true, left, right);
            // Moves the playing position to the handle just dragged.
            setProgress(dragging == LEFT ? left : right, true);
        }
    }

    public interface OnViewRangeChangedListener {
        void onRangeSeek(VideoCutRangeView view, boolean fromUser, float progress);

        void onViewRangeChanged(VideoCutRangeView view, boolean fromUser, float minValue, float maxValue);
    }
}
