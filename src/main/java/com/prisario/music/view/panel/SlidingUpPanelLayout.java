/*
 * The single state is an offset from 0 to 1. setOffset clamps it and moves the panel down by (1 -
 * offset) times range. range is the panel's height minus its first child's height. setOffset then
 * tells every listener. onLayout pads the bottom of the content by the collapsed height and
 * applies the offset again, since range depends on measured sizes. A drag starts once the finger
 * moves past the touch slop. Moves turn finger distance into offset through range, and on release
 * the panel snaps to the nearer end.
 */
package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screen content (first child) and a panel at the bottom (second child). Collapsed, only
 * the panel's first child (the mini player) shows; dragging it up, or expandPanel, reveals the
 * whole panel. Listeners get the slide offset, 0 collapsed to 1 expanded.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int touchSlop;
    /**
     * 0 is collapsed and 1 is expanded; values in between occur while dragging.
     */
    private float offset;
    private float downY;
    /**
     * Offset at ACTION_DOWN, so a drag adds to where the panel was instead of starting from an
     * end.
     */
    private float downOffset;
    private boolean dragging;

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);
    }

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance in pixels a finger may move before the gesture counts as a drag and not a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public boolean isExpanded() {
        // Any partial opening counts as expanded, so collapsePanel also returns true during a
        // drag.
        return offset > 0;
    }

    public void expandPanel() {
        setOffset(1f);
    }

    /**
     * Collapses the panel; true when it was open (so a back press is used up).
     */
    public boolean collapsePanel() {
        boolean expanded = isExpanded();
        setOffset(0f);
        return expanded;
    }

    private int range() {
        View panel = getPanel();
        // Returns 0 when there is no panel or no first child; every drag check needs range() > 0.
        if (panel == null || !(panel instanceof android.view.ViewGroup) || ((android.view.ViewGroup) panel).getChildCount() == 0) {
            return 0;
        }
        // For example, a 900 px panel whose mini player is 120 px can slide 780 px.
        return panel.getHeight() - ((android.view.ViewGroup) panel).getChildAt(0).getHeight();
    }

    private void setOffset(float value) {
        // Clamped, so a drag past either end stops there.
        offset = Math.max(0f, Math.min(1f, value));
        View panel = getPanel();
        if (panel == null) {
            return;
        }
        // For example, range 780 and offset 0.25 place the panel 0.75 * 780 = 585 px down.
        panel.setTranslationY((1f - offset) * range());
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel, offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content ends where the collapsed panel begins.
        View panel = getPanel();
        // panel.getHeight() - range() equals the first child's height. The padding is changed only
        // when it differs, because setPadding requests another layout.
        if (panel != null && getChildAt(0).getPaddingBottom() != panel.getHeight() - range()) {
            View content = getChildAt(0);
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), panel.getHeight() - range());
        }
        setOffset(offset);
    }

    private boolean inPanel(MotionEvent ev) {
        View panel = getPanel();
        // Compares against the panel's drawn top, translation included, so only touches on its
        // visible part count.
        return panel != null && ev.getY() >= panel.getTop() + panel.getTranslationY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = ev.getY();
                downOffset = offset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only when the finger has moved past the slop from ACTION_DOWN and is
                // over the panel, so taps still reach the children.
                if (!dragging && range() > 0 && inPanel(ev) && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && range() > 0 && Math.abs(ev.getY() - downY) > touchSlop) {
                dragging = true;
            } else {
                // A DOWN on the panel is consumed so that later MOVE events arrive here. Any other
                // event that starts no drag goes unconsumed.
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN && inPanel(ev);
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moving up raises the offset. For example, downOffset 0 and a finger 390 px higher
            // with range 780 give 0.5.
            setOffset(downOffset + (downY - ev.getY()) / range());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Snaps open when past half way and closed otherwise; exactly 0.5 closes.
            setOffset(offset > 0.5f ? 1f : 0f);
        }
        return true;
    }
}
