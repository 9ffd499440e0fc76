// Stand-in for the maker's app-wall sidebar: an empty view with no animation (the app wall is not rebuilt).
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallSidebarAnimLayout extends FrameLayout {
    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopAnimation() {
    }
}
