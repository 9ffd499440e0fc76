package com.prisario.music.view.viewpager;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.PagerHolder;

/**
 * The pages of a LoopViewPager, by data position: the pager asks for a holder per page shown and
 * binds it again when the data changes and needsUpdate says so.
 */
public abstract class LoopPagerAdapter {
    final List<PagerHolder> holders = new ArrayList<>();
    LoopViewPager pager;

    public abstract int getCount();

    public abstract PagerHolder createHolder(int position);

    public abstract void bindHolder(PagerHolder holder);

    public boolean needsUpdate(PagerHolder holder) {
        return true;
    }

    /** The holders of the pages that exist now. */
    public List<PagerHolder> getHolders() {
        return holders;
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.onDataSetChanged();
        }
    }
}
