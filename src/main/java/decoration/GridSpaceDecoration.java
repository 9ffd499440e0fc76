/*
 * Computes per-item offsets for a RecyclerView: items get the full edge on sides touching the list
 * bounds and half the gap on inner sides, so two neighbours together make about one gap.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Spaces the items of a list or grid: space between items, edge around them (the same by default). */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public GridSpaceDecoration(int space) {
        this(space, space);
    }

    public GridSpaceDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Integer division rounds down: a space of 5 gives 2 per side, so neighbours end up 4
        // apart.
        int half = space / 2;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // A GridLayoutManager is also a LinearLayoutManager, so grids are excluded first and only
        // a plain horizontal list takes the single-row branch.
        boolean horizontal = !(manager instanceof GridLayoutManager) && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(position == 0 ? edge : half, 0, position == count - 1 ? edge : half, 0);
            return;
        }
        int column = position % spans;
        // Index where the last row starts: 7 items in 3 spans give 6 - 6 % 3 = 6, so only item 6
        // gets the bottom edge; 6 items give 5 - 2 = 3, so items 3 to 5 do.
        int lastRowStart = count - 1 - (count - 1) % spans;
        outRect.set(column == 0 ? edge : half, position < spans ? edge : half,
                column == spans - 1 ? edge : half, position >= lastRowStart ? edge : half);
    }
}
