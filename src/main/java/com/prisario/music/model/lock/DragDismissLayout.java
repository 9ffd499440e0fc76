/*
 * Lets the user swipe its content off to the right with a ViewDragHelper: touch events feed the
 * helper, its callback limits and judges the drag, and computeScroll drives the slide after
 * release. Once a release counts as complete, the listener is told when the slide comes to rest,
 * and the content cannot be picked up again.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds the lock screen's content, which can be dragged sideways: let go past a third of the
 * width (or flung), it slides out and the listener hears it; else it springs back.
 */
public class DragDismissLayout extends FrameLayout {

    public interface OnSlideCompleteListener {
        void onSlideComplete(View finishView);
    }

    private final ViewDragHelper dragHelper;
    private OnSlideCompleteListener listener;
    private boolean disallowIntercept;
    private boolean completed;

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return !completed;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Left never goes below 0, so the content moves only to the right.
                return Math.max(0, left);
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range lets the helper treat horizontal moves past the touch slop as a
                // drag of this child.
                return getWidth();
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                // Example with a width of 900 px: a release at left 301 completes and one at 300
                // does not, unless the rightward speed is more than four times the helper's
                // minimum fling velocity.
                completed = child.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity() * 4;
                dragHelper.settleCapturedViewAt(completed ? getWidth() : 0, child.getTop());
                ViewCompat.postInvalidateOnAnimation(DragDismissLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE && completed && listener != null) {
                    // Falls back to the first child when the helper holds no captured view.
                    listener.onSlideComplete(dragHelper.getCapturedView() != null ? dragHelper.getCapturedView() : getChildAt(0));
                }
            }
        });
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    /** While true (e.g. a seek bar is held) a drag does not move the content. */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
        if (disallow) {
            // Drops any drag already under way, so the content stops following the finger.
            dragHelper.cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !disallowIntercept && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disallowIntercept) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
