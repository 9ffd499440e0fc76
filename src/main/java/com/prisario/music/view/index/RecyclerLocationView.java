/*
 * Shows only while all of these hold: a position is set, showing is allowed, an attached
 * RecyclerView uses a LinearLayoutManager, and the position lies outside the visible rows. It
 * checks again after each scroll and each setter. A tap can first collapse the app bars found
 * beside the list's ancestors, then smooth-scrolls to the position. attach and detach add and
 * remove the one scroll listener.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A small button over a list that shows while the playing row is scrolled out of sight; a tap
 * brings the row back into view.
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * -1 means no position, which keeps the button hidden.
     */
    private int position = -1;
    private boolean allowShown = true;
    private boolean collapsedAppBar;

    /**
     * A single instance, so detach removes exactly what attach added.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateVisibility();
        }
    };

    public RecyclerLocationView(Context context) {
        this(context, null);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Starts hidden until updateVisibility finds the row out of view.
        setVisibility(GONE);
    }

    /**
     * Scrolls the list so that the row at position shows, the first row at the top.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position, boolean smooth) {
        // A missing list or a negative position does nothing.
        if (recyclerView == null || position < 0) {
            return;
        }
        if (smooth) {
            // The smooth path lets the layout manager choose where the row lands. The offset of 0
            // below places it at the top.
            recyclerView.smoothScrollToPosition(position);
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            // Other layout managers only bring the row into view.
            recyclerView.scrollToPosition(position);
        }
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Attaching a new list replaces the field, but an earlier list keeps this listener until
        // it is detached.
        recyclerView.addOnScrollListener(scrollListener);
        updateVisibility();
    }

    public void detach(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        // Detaching a list other than the current one only removes the listener from it and keeps
        // the current list.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
        updateVisibility();
    }

    public void setPosition(int position) {
        this.position = position;
        updateVisibility();
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        updateVisibility();
    }

    /** When set, a tap also collapses the app bar above the list, so the row is not hidden under it. */
    public void setCollapsedAppBar(boolean collapsedAppBar) {
        this.collapsedAppBar = collapsedAppBar;
    }

    private void updateVisibility() {
        boolean show = false;
        if (allowShown && recyclerView != null && position >= 0 && recyclerView.isAttachedToWindow()
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = lm.findFirstVisibleItemPosition();
            int last = lm.findLastVisibleItemPosition();
            // NO_POSITION means no rows are laid out, so the button stays hidden. For example,
            // with rows 10 to 20 visible, position 3 shows it.
            show = first != RecyclerView.NO_POSITION && (position < first || position > last);
        }
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (recyclerView == null) {
            return;
        }
        if (collapsedAppBar) {
            // Walks up through every ancestor ViewGroup and collapses, with animation, each
            // AppBarLayout among its direct children.
            for (ViewParent p = recyclerView.getParent(); p instanceof ViewGroup; p = p.getParent()) {
                ViewGroup group = (ViewGroup) p;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof AppBarLayout) {
                        ((AppBarLayout) group.getChildAt(i)).setExpanded(false, true);
                    }
                }
            }
        }
        // The scroll comes after the collapse. Once the row comes into range, the scroll listener
        // hides the button again.
        scrollToPosition(recyclerView, position, true);
    }
}
