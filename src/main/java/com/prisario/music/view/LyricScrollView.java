/*
 * Caps a ScrollView's measured height at maxHeight and reports each touch it receives to a
 * listener before handling it normally.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView no taller than its maximum height, telling a listener of each touch it gets. */
public class LyricScrollView extends ScrollView {

    public interface OnDispatchTouchListener {
        void onDispatchTouch(View view, MotionEvent event);
    }

    /**
     * A value of 0 or less means there is no cap.
     */
    private int maxHeight;
    private OnDispatchTouchListener dispatchTouchListener;

    public LyricScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // A layout pass is requested so the new cap is measured.
        requestLayout();
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
        this.dispatchTouchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is replaced. Shorter content still wraps, and taller
            // content is cut to the cap and scrolls.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dispatchTouchListener != null) {
            // The listener sees every event before the scroll view and its children handle it, and
            // it cannot stop them.
            dispatchTouchListener.onDispatchTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }
}
