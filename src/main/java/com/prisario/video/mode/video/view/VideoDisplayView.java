package com.prisario.video.mode.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** A short note in the middle of the video (volume, brightness, seek target, aspect mode) that goes away by itself. */
public class VideoDisplayView extends AppCompatTextView {
    private final Runnable hide = () -> setVisibility(View.GONE);

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(CharSequence text) {
        setText(text);
        setVisibility(View.VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 1500);
    }
}
