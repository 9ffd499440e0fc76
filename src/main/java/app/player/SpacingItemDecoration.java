/*
 * Sets horizontal gaps for RecyclerView items: edgeSpacing on the outer side of the first and last
 * items, and itemSpacing everywhere else.
 */
package app.player;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private final int itemSpacing;

    public SpacingItemDecoration(int edgeSpacing, int itemSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int i = parent.getChildAdapterPosition(view);
        // With no adapter, size is -1, so no item passes the last-item test. A one-item list takes
        // the first-item branch and gets itemSpacing on its right.
        int size = parent.getAdapter() == null ? -1 : parent.getAdapter().getItemCount();
        if (i == 0) {
            outRect.left = edgeSpacing;
            outRect.right = itemSpacing;
        } else if (i == size - 1) {
            outRect.left = itemSpacing;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = itemSpacing;
            outRect.right = itemSpacing;
        }
    }
}
