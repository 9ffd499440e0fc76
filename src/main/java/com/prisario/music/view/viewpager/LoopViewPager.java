/*
 * Wraps a LoopPagerAdapter in an inner PagerAdapter. While looping, that adapter reports the data
 * count times ROUNDS, and toReal folds every page index back to a data position by remainder.
 * setAdapter starts in the middle round, and setCurrentItem steers to the nearest page showing the
 * requested item. A single listener on the superclass translates page indexes and adds a fromUser
 * flag before passing events to this class's own listeners. The data count seen at the last bind,
 * boundCount, decides whether a data change rebuilds every page or only rebinds the existing ones.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.PagerHolder;

/**
 * A ViewPager whose pages wrap around: with three pages or more, swiping past the last page shows
 * the first again. Positions given and reported are data positions; a disabled pager does not
 * swipe.
 */
public class LoopViewPager extends ViewPager {
    /** Pages swipe this many rounds each way before the ends are reached. */
    private static final int ROUNDS = 200;

    /**
     * Receives data positions, never raw page indexes; onPageSelected also says whether the change
     * came from a drag.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private LoopPagerAdapter adapter;
    /**
     * Set when a drag starts and cleared on idle or by any setCurrentItem, so a programmatic
     * change reports fromUser as false.
     */
    private boolean dragged;
    /**
     * Count at the last bind; compared in getItemPosition to spot size changes.
     */
    private int boundCount;

    private final PagerAdapter wrapper = new PagerAdapter() {
        @Override
        public int getCount() {
            // With 5 items and looping, this gives 1000 pages; with 2 items, just 2.
            return isLooping() ? adapter.getCount() * ROUNDS : adapter.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Several pages can map to one data position, and each gets its own holder.
            int real = toReal(position);
            PagerHolder holder = adapter.createHolder(real);
            holder.setPosition(real);
            adapter.bindHolder(holder);
            container.addView(holder.view);
            // Keeps the adapter's holder list in step with the pages alive in the container;
            // destroyItem removes the holder again.
            adapter.holders.add(holder);
            return holder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            PagerHolder holder = (PagerHolder) object;
            container.removeView(holder.view);
            adapter.holders.remove(holder);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((PagerHolder) object).view == view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            PagerHolder holder = (PagerHolder) object;
            // A holder whose position is past the new end, or any holder after the count changed,
            // is dropped and recreated, because every page index now maps to a different data
            // position.
            if (holder.getPosition() >= adapter.getCount() || boundCount != adapter.getCount()) {
                return POSITION_NONE;
            }
            // Pages that survive are rebound in place only when the adapter asks.
            if (adapter.needsUpdate(holder)) {
                adapter.bindHolder(holder);
            }
            return POSITION_UNCHANGED;
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added through super because this class's own addOnPageChangeListener takes a different
        // listener type.
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Iterates over a copy, so a listener that adds another during dispatch does not
                // break the loop.
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageSelected(toReal(position), dragged);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling states leave the flag alone, so a fling keeps counting as user-driven
                // until the pager goes idle.
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    dragged = false;
                }
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Fewer than three items never loop, so the pager then behaves like a plain ViewPager.
     */
    private boolean isLooping() {
        return adapter.getCount() >= 3;
    }

    private int toReal(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        // With an empty or missing adapter this returns 0 rather than dividing by zero.
        return count == 0 ? 0 : position % count;
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.pager = this;
        // Recorded before super.setAdapter creates the first pages, so getItemPosition starts from
        // the right count.
        boundCount = adapter.getCount();
        super.setAdapter(wrapper);
        // The page index count times half of ROUNDS is data position 0 (for example, 500 with 5
        // items), leaving room to swipe both ways.
        if (isLooping()) {
            super.setCurrentItem(adapter.getCount() * (ROUNDS / 2), false);
        }
    }

    void onDataSetChanged() {
        // Must run while boundCount still holds the old count, because getItemPosition compares
        // against it during this call; only afterwards is the new count recorded.
        wrapper.notifyDataSetChanged();
        boundCount = adapter.getCount();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Shows the page of data position item, the nearest such page while looping. */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Cleared so the onPageSelected this call triggers reports fromUser as false.
        dragged = false;
        int current = super.getCurrentItem();
        if (adapter != null && isLooping()) {
            int count = adapter.getCount();
            // Picks the shorter way round. With 5 items, at page 500 (item 0), asking for item 3
            // gives an offset of 3, which is more than 2, so it becomes -2 and the target is page
            // 498, which is item 3.
            int offset = item - current % count;
            if (offset > count / 2) {
                offset -= count;
            } else if (offset < -(count / 2)) {
                offset += count;
            }
            int target = current + offset;
            // Near either end of the page range, it jumps back to the middle round instead, so the
            // ends are never reached.
            if (target < count || target >= count * (ROUNDS - 1)) {
                target = count * (ROUNDS / 2) + item;
            }
            super.setCurrentItem(target, smoothScroll);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled pager neither intercepts nor handles touches, so swipes go nowhere, while
        // setCurrentItem still works.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
