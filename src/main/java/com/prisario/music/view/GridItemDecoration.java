package com.prisario.music.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of grid cells: with type 1 each single-span cell gets the space (dp) on every side; rows that fill
 * the whole width (headers, ads) get none. Only type 1 (spaced cells) is drawn.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceDp;
    private int type;

    public GridItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    public GridItemDecoration setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (!(lm instanceof GridLayoutManager) || position == RecyclerView.NO_POSITION) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) lm;
        if (grid.getSpanSizeLookup().getSpanSize(position) >= grid.getSpanCount()) {
            return;
        }
        int space = Math.round(spaceDp * view.getResources().getDisplayMetrics().density);
        if (type == 1) {
            outRect.set(space, space, space, space);
        }
    }
}
