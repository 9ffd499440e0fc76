package com.prisario.video.mode.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the player's control bars over the video. */
public class VideoOverlayView extends FrameLayout {

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
