// Stand-in for the maker's banner ad container: an empty view that never shows a banner.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerAdsContainer extends FrameLayout {
    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setAdEnable(boolean enable) {
    }
}
