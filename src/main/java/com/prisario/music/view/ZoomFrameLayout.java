package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that shrinks a child larger than itself to fit, keeping its proportions, so a preview of
 * a given size always shows whole.
 */
public class ZoomFrameLayout extends FrameLayout {

    public ZoomFrameLayout(Context context) {
        super(context);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float scale = 1f;
            if (child.getWidth() > 0 && child.getHeight() > 0) {
                scale = Math.min(1f, Math.min((float) width / child.getWidth(), (float) height / child.getHeight()));
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
