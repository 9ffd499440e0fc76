/*
 * While setInterceptTouchEvent(true) is in force, every touch is claimed in onInterceptTouchEvent
 * and consumed in onTouchEvent, so the children receive none. When the flag is false, both methods
 * fall back to RelativeLayout's own handling.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A scaled-down preview of screens; while intercepting, its content takes no touches. */
public class ScaleRelativeLayout extends RelativeLayout {
    private boolean interceptTouchEvent;

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When interception starts partway through a gesture, the children receive ACTION_CANCEL
        // for it.
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptTouchEvent || super.onTouchEvent(event);
    }
}
