/*
 * Gives the turning cover a round shape in two ways. onDraw clips the canvas to the largest circle
 * centred in the view. The outline provider gives an oval inside the padding, so the shadow from
 * setShowShadow is round as well. setEffectMode scales the whole view to 72% about its pivot.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The player's round, turning cover. In effect mode it shrinks to leave room for the visual
 * effect drawn around it.
 */
public class RotationalView extends RotationalImageView {
    private final Path clip = new Path();

    public RotationalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(getPaddingLeft(), getPaddingTop(), view.getWidth() - getPaddingRight(), view.getHeight() - getPaddingBottom());
            }
        });
    }

    public void setShowShadow(boolean show) {
        // The shadow is 8 dp, converted to pixels by the screen density; 0 removes it.
        setElevation(show ? 8 * getResources().getDisplayMetrics().density : 0);
    }

    public void setEffectMode(boolean effectMode) {
        float scale = effectMode ? 0.72f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setImageDrawable(int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side. For example, a 300 by 200 view clips to a circle of
        // radius 100 centred at (150, 100).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
