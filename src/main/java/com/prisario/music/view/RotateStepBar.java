/*
 * A knob control. Touch turns the finger's angle around the centre into progress; setProgress
 * clamps the value and redraws, and the listener hears of each change and of press and release.
 * onDraw lays 31 ticks along a 270° arc, colours those at or below progress, then draws a faint
 * disc and an indicator dot at the progress angle. Tints are resolved against the drawable state,
 * so states such as disabled can change the colours.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob turned by dragging around its centre, from -135 to +135 degrees for 0..max, drawn
 * as a ring of graduations with the reached ones and the indicator in the active colour.
 */
public class RotateStepBar extends View {
    /**
     * Thirty intervals give 31 ticks, 9° apart across 270°.
     */
    private static final int STEPS = 30;

    public interface OnRotateChangedListener {
        void onRotateChanged(RotateStepBar bar, int progress);

        /** The knob is held (true) or let go (false). */
        void onRotateTouched(RotateStepBar bar, boolean touched);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Progress runs from 0 to max, and onDraw divides by it, so it must not be 0.
     */
    private int max = 100;
    private int progress;
    private OnRotateChangedListener listener;
    private ColorStateList graduationTint = ColorStateList.valueOf(0xFF4FC3F7);
    private ColorStateList indicatorTint = ColorStateList.valueOf(0xFFFFFFFF);

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps the value, for example 150 to 100 and −5 to 0. It does not call the listener.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setMainGraduationTintList(ColorStateList tint) {
        graduationTint = tint;
        invalidate();
    }

    public void setIndicatorOverlayTintList(ColorStateList tint) {
        indicatorTint = tint;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraw so the tints are resolved again for the new enabled state.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onRotateTouched(this, true);
                // fall through: a tap also turns the knob there
            case MotionEvent.ACTION_MOVE:
                // atan2(dx, −dy) measures clockwise from straight up: right of centre is 90°, left
                // is −90° and straight down is ±180°.
                double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                // Example with max 100: 90° gives (90 + 135) / 270 × 100 ≈ 83.3, rounded to 83.
                // Angles past ±135 clamp, so crossing the bottom jumps between 0 and 100.
                int value = (int) Math.round((Math.max(-135, Math.min(135, angle)) + 135) / 270 * max);
                // The listener is called only when the rounded value actually changes.
                if (value != progress) {
                    setProgress(value);
                    if (listener != null) listener.onRotateChanged(this, progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onRotateTouched(this, false);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        int[] state = getDrawableState();
        // The stroke scales with the knob, at 1/12 of the radius.
        paint.setStrokeWidth(r / 12);
        for (int i = 0; i <= STEPS; i++) {
            double a = Math.toRadians(-135 + 270.0 * i / STEPS);
            // Integer form of i/STEPS ≤ progress/max, with no division. With progress 50 and max
            // 100, i × 100 ≤ 1500 holds for i ≤ 15, so 16 ticks are lit.
            boolean reached = i * max <= progress * STEPS;
            paint.setColor(reached ? graduationTint.getColorForState(state, 0) : 0x33FFFFFF);
            // Each tick runs from 0.8r to 0.98r, with x from sin and y from −cos so the angles
            // match the touch mapping.
            canvas.drawLine(cx + (float) Math.sin(a) * r * 0.8f, cy - (float) Math.cos(a) * r * 0.8f,
                    cx + (float) Math.sin(a) * r * 0.98f, cy - (float) Math.cos(a) * r * 0.98f, paint);
        }
        paint.setColor(0x22FFFFFF);
        canvas.drawCircle(cx, cy, r * 0.65f, paint);
        // The same mapping as touch: progress 0 is at −135° and max is at +135°.
        double a = Math.toRadians(-135 + 270.0 * progress / max);
        paint.setColor(indicatorTint.getColorForState(state, 0xFFFFFFFF));
        // The dot has radius r/10 and sits 0.45r out from the centre, inside the disc.
        canvas.drawCircle(cx + (float) Math.sin(a) * r * 0.45f, cy - (float) Math.cos(a) * r * 0.45f, r / 10, paint);
    }
}
