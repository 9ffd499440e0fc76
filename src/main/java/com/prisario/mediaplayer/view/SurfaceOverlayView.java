package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Lies over the video surface and hands taps and drags on it to its gesture listener. */
public class SurfaceOverlayView extends View {
    private GestureDetector detector;
    private Runnable upListener;

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener gets the gestures; onUp runs when the finger leaves. */
    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener, Runnable onUp) {
        detector = new GestureDetector(getContext(), listener);
        upListener = onUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector == null) {
            return false;
        }
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            upListener.run();
        }
        return true;
    }
}
