package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A banner over the content that slides down out of sight when hidden. */
public class SlidingBannerLayout extends FrameLayout {

    public SlidingBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        animate().translationY(getHeight()).withEndAction(() -> setVisibility(View.GONE)).start();
    }
}
