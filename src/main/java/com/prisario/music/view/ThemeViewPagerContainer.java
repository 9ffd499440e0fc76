package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** Holds a pager narrower than itself (the side pages show) and hands touches beside it to the pager. */
public class ThemeViewPagerContainer extends FrameLayout {
    private View proxyView;

    public ThemeViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public void setTouchProxyView(View view) {
        this.proxyView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (proxyView == null) {
            return super.onTouchEvent(event);
        }
        event.offsetLocation(-proxyView.getLeft(), -proxyView.getTop());
        return proxyView.dispatchTouchEvent(event);
    }
}
