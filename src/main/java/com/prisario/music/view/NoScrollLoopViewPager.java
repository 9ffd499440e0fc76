package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.music.view.viewpager.LoopViewPager;

/** A looping pager whose swiping can be locked, and which leaves steep (mostly vertical) moves to its parents. */
public class NoScrollLoopViewPager extends LoopViewPager {
    private boolean noScroll;
    private float directionRatio = 1f;
    private float downX;
    private float downY;

    public NoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /** A move is a swipe when its horizontal part is at least ratio times its vertical part. */
    public void setScrollODirectionRatio(float ratio) {
        this.directionRatio = ratio;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) < Math.abs(ev.getY() - downY) * directionRatio) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
