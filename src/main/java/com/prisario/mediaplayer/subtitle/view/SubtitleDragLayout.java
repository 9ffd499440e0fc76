/*
 * Lets the user slide the first child up and down inside this layout. onInterceptTouchEvent
 * records where a touch starts and claims the gesture only when it lands on that child's shifted
 * bounds. onTouchEvent then moves the child by each step's vertical change. The shift lives only
 * in translationY, so setMediaItem can undo it by zeroing it.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.mediaplayer.entity.MediaItem;

/** Holds the subtitle line; while enabled and not locked it can be dragged up and down. */
public class SubtitleDragLayout extends FrameLayout {
    private boolean canDrag = true;
    /**
     * Y of the previous touch event, the base for each move's delta.
     */
    private float lastY;

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new video puts the subtitle back in its place. */
    public void setMediaItem(MediaItem item) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(0);
        }
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        // hitsChild reads child 0, so the child count is checked before it.
        return canDrag && isEnabled() && getChildCount() > 0 && hitsChild(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag || !isEnabled() || getChildCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View child = getChildAt(0);
            float max = child.getTop();
            float y = child.getTranslationY() + ev.getY() - lastY;
            // Keeps the translation within [-top, height - bottom]. For a child at top 900 and
            // bottom 1000 in a 1080-high layout, it may shift from -900 up to 80, so it stays
            // inside.
            child.setTranslationY(Math.max(-max, Math.min(y, getHeight() - child.getBottom())));
            lastY = ev.getY();
        }
        return true;
    }

    private boolean hitsChild(MotionEvent ev) {
        View child = getChildAt(0);
        float top = child.getTop() + child.getTranslationY();
        return ev.getY() >= top && ev.getY() <= top + child.getHeight();
    }
}
