package ui.adapter;

import android.view.View;

/** One page of a LoopPagerAdapter: its view and the data position it shows. */
public class PagerHolder {
    public final View view;
    private int position;

    public PagerHolder(View view) {
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
