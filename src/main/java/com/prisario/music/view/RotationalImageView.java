/*
 * Spins the view a full turn every 20 seconds, using a linear ObjectAnimator on its rotation
 * property that repeats without end. rotateEnabled records whether spinning is wanted, so that
 * onAttachedToWindow can start the spin later. Detaching from the window cancels it.
 * resetStateIfMusicChanged compares the song's id with the last id seen. When the id changes,
 * resetAnimator cancels the spin, turns the view upright and applies the wanted state again.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.music.entity.Music;

/** A cover that turns slowly while enabled; pausing keeps the angle, a new song starts upright. */
public class RotationalImageView extends AppCompatImageView {
    private final ObjectAnimator animator;
    /**
     * -2 means no song has been seen yet, so the first call to resetStateIfMusicChanged resets,
     * unless that song's id is -2.
     */
    private long musicId = -2;
    private boolean rotateEnabled;

    public RotationalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
        animator.setDuration(20000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
        // Pausing keeps the current angle. A started animator resumes from that angle. A fresh one
        // starts only while attached; otherwise onAttachedToWindow starts it.
        if (!enabled) {
            animator.pause();
        } else if (animator.isStarted()) {
            animator.resume();
        } else if (isAttachedToWindow()) {
            animator.start();
        }
    }

    /** Back to the upright start; turns on again if rotating. */
    public void resetAnimator() {
        animator.cancel();
        // cancel leaves the angle where it stopped, so the rotation is set back to 0 here.
        setRotation(0f);
        setRotateEnabled(rotateEnabled);
    }

    public void resetStateIfMusicChanged(Music music) {
        if (music.getId() != musicId) {
            musicId = music.getId();
            resetAnimator();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setRotateEnabled(rotateEnabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
