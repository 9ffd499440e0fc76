package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** A pager adapter over view holders: one holder per page, bound when the page is created. */
public abstract class ViewPagerAdapter extends PagerAdapter {
    private final List<ViewHolder> holders = new ArrayList<>();

    public static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    public abstract ViewHolder createViewHolder(int position);

    public abstract void bindViewHolder(ViewHolder holder);

    /** True when the holder no longer shows the data at its position, so its page is rebuilt. */
    public abstract boolean isViewFromObject(ViewHolder holder);

    /** The holders of the pages alive now. */
    public List<ViewHolder> getHolders() {
        return holders;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder holder = createViewHolder(position);
        holder.position = position;
        bindViewHolder(holder);
        container.addView(holder.itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        holders.remove(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        return holder.position >= getCount() || isViewFromObject(holder) ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
