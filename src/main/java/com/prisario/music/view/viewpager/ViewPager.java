package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/** The pager of the effect screen, filled by a ViewPagerAdapter. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
