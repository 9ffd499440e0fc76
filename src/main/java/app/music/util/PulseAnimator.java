/*
 * Keeps one shared scale animation that grows a view from half to full size around its centre over
 * one second with an elastic overshoot, and plays it on any view passed in.
 */
package app.music.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import util.ViewUtil;

/**
 * Utility for pulse animations.
 */
public class PulseAnimator {

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile PulseAnimator instance;
    private final ScaleAnimation pulseAnimation;

    private PulseAnimator() {
        pulseAnimation = new ScaleAnimation(
                0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        pulseAnimation.setDuration(1000);
        pulseAnimation.setInterpolator(new ElasticInterpolator(0.4f));
        pulseAnimation.setRepeatMode(Animation.REVERSE);
    }

    public static PulseAnimator getInstance() {
        if (instance == null) {
            synchronized (PulseAnimator.class) {
                if (instance == null) {
                    instance = new PulseAnimator();
                }
            }
        }
        return instance;
    }

    /**
     * Applies pulse animation to a view.
     */
    public void pulse(View view) {
        // The background is detached while the old animation is cleared and the pulse is started,
        // and then the same drawable is put back.
        Drawable background = view.getBackground();
        ViewUtil.setBackground(view, null);
        view.clearAnimation();
        view.startAnimation(pulseAnimation);
        ViewUtil.setBackground(view, background);
    }

    /**
     * Elastic interpolator for bouncy animation.
     */
    public static class ElasticInterpolator implements Interpolator {
        private final float tension;

        public ElasticInterpolator(float tension) {
            this.tension = tension;
        }

        @Override
        public float getInterpolation(float t) {
            // Decaying sine: at t = 0 the sine term is sin(-pi/2), so the result is 0, and by t =
            // 1 the 2^-10 factor leaves it within about 0.001 of 1. The swings in between have a
            // period equal to tension.
            return (float) (Math.pow(2, -10 * t) * Math.sin((t - tension / 4) * 2 * Math.PI / tension) + 1);
        }
    }
}
