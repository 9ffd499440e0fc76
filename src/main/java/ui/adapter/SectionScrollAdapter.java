/*
 * Maps a RecyclerView's scroll position to a fraction of its scrollable range and back, for rows
 * whose height is fixed per view type. While attached, the adapter builds a grid or linear helper
 * that stores each position's top offset and the total content height from getSectionHeight.
 * notifyDataSetChanged rebuilds the helper through the observer's onChanged. getScrollProgress and
 * setScrollProgress convert between the first visible row's offset and that fraction, and
 * HelperListener is told about each new helper.
 */
package ui.adapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionScrollAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Registered on this adapter at attach and removed at detach; updateHelper also returns early
     * without a RecyclerView.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new SimpleDataObserver() {

        @Override
        public void onChanged() {
            updateHelper();
        }
    };
    private RecyclerView recyclerView;
    private ScrollHelper helper;
    private HelperListener helperListener;

    public interface HelperListener {
        void onHelperCreated(ScrollHelper helper);
    }

    private static class LinearScrollHelper extends ScrollHelper {

        public LinearScrollHelper(
                RecyclerView recyclerView,
                LinearLayoutManager layoutManager,
                SectionScrollAdapter<?> sectionAdapter) {
            super(recyclerView, layoutManager, sectionAdapter);
        }

        @Override
        protected void recordOffset(int position, int itemViewType, int itemCount, int itemHeight) {
            // Each item starts where the previous one ended: heights 10, 20, 10 give offsets 0,
            // 10, 30 and totalHeight 40.
            offsets[position] = totalHeight;
            totalHeight += itemHeight;
        }
    }

    private static class GridScrollHelper extends ScrollHelper {
        /**
         * Spans already used in the current row.
         */
        private int columnsFilled;
        /**
         * Tallest item in the current row, added to totalHeight when the row closes.
         */
        private int rowHeight;
        private final int spanCount;
        private final GridLayoutManager.SpanSizeLookup spanSizeLookup;

        public GridScrollHelper(
                RecyclerView recyclerView,
                GridLayoutManager layoutManager,
                SectionScrollAdapter<?> sectionAdapter) {
            super(recyclerView, layoutManager, sectionAdapter);
            spanCount = layoutManager.getSpanCount();
            spanSizeLookup = layoutManager.getSpanSizeLookup();
        }

        @Override
        public void recordOffset(int position, int itemViewType, int itemCount, int itemHeight) {
            // Without a lookup each item takes one span.
            int spanSize = spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
            // Example: spanCount 3, span 1, height 50. Positions 0 to 2 get offset 0, and position
            // 3 wraps to offset 50; if it is the last item, totalHeight ends at 100.
            if (columnsFilled + spanSize > spanCount) {
                // 换行
                columnsFilled = spanSize;
                totalHeight += rowHeight;
                rowHeight = itemHeight;
                offsets[position] = totalHeight;
            } else {
                // 同一行，累加已占列数
                columnsFilled += spanSize;
                rowHeight = Math.max(rowHeight, itemHeight);
                offsets[position] = totalHeight;
            }
            // Counts the height of the last open row once the final position is recorded.
            if (position == itemCount - 1 && columnsFilled > 0) {
                totalHeight += rowHeight;
            }
        }
    }

    private void updateHelper() {
        if (helper != null) {
            // The old helper is dropped first; with no RecyclerView or another kind of layout
            // manager, helper stays null and progress reads 0.
            helper = null;
        }
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The grid check comes first because GridLayoutManager extends LinearLayoutManager; in the
        // other order, grids would get the linear helper and ignore spans.
        if (layoutManager instanceof GridLayoutManager) {
            helper =
                    new GridScrollHelper(recyclerView, (GridLayoutManager) layoutManager, this);
        } else if (layoutManager instanceof LinearLayoutManager) {
            helper =
                    new LinearScrollHelper(recyclerView, (LinearLayoutManager) layoutManager, this);
        } else {
            return;
        }
        // Offsets are filled before the listener is told, so it receives a ready helper.
        helper.computeOffsets();
        if (helperListener != null) {
            helperListener.onHelperCreated(helper);
        }
    }

    protected abstract int getSectionHeight(int itemViewType);

    public float getScrollProgress() {
        return helper == null ? 0 : helper.computeScrollProgress();
    }

    public void refresh() {
        // Rebuilds only when a helper already exists; the first one comes from attaching.
        if (recyclerView != null && helper != null) {
            updateHelper();
        }
    }

    public void setScrollProgress(float progress) {
        if (helper == null) {
            return;
        }
        helper.scrollToProgress(progress);
    }

    public void setHelperListener(HelperListener helperListener) {
        this.helperListener = helperListener;
        // A listener set after the helper exists is told about it at once.
        if (helperListener != null && helper != null) {
            helperListener.onHelperCreated(helper);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        registerAdapterDataObserver(dataObserver);
        this.recyclerView = recyclerView;
        updateHelper();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(dataObserver);
        // The helper stays in place, but refresh does nothing until a new attach sets recyclerView
        // again.
        this.recyclerView = null;
    }

    public abstract static class ScrollHelper {
        protected final RecyclerView recyclerView;
        /**
         * Typed as LinearLayoutManager so both helpers share findFirstVisibleItemPosition and
         * scrollToPositionWithOffset; a grid manager fits as a subclass.
         */
        protected final LinearLayoutManager layoutManager;
        protected final SectionScrollAdapter<?> sectionAdapter;
        /**
         * Top offset of each position in pixels; null until computeOffsets runs.
         */
        protected int[] offsets;
        protected int totalHeight; // 内容总高度

        public ScrollHelper(
                RecyclerView recyclerView,
                LinearLayoutManager layoutManager,
                SectionScrollAdapter<?> sectionAdapter
        ) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            this.sectionAdapter = sectionAdapter;
        }

        protected abstract void recordOffset(
                int position, int itemViewType, int itemCount, int itemHeight);

        public float computeScrollProgress() {
            if (offsets == null) {
                return 0;
            }
            int viewHeight = recyclerView.getHeight();
            // Content that fits the view has nothing to scroll; this also keeps the divisor below
            // positive.
            if (viewHeight == 0 || totalHeight <= viewHeight) {
                return 0;
            }
            int pos = layoutManager.findFirstVisibleItemPosition();
            if (pos < 0 || pos >= offsets.length) {
                return 0;
            }
            // Scrolled distance is the first visible item's offset minus its top edge. Example:
            // offset 300, child top -20, total 1000, view 500 gives (300 + 20) / 500 = 0.64.
            int sum = offsets[pos];
            View firstChild = layoutManager.getChildAt(0);
            if (firstChild != null) {
                sum -= firstChild.getTop();
            }
            return (float) sum / (totalHeight - viewHeight);
        }

        public int getTotalHeight() {
            return totalHeight;
        }

        final void computeOffsets() {
            int itemCount = sectionAdapter.getItemCount();
            offsets = new int[itemCount];
            totalHeight = 0;
            // 按视图类型缓存高度
            SparseIntArray sectionHeights = new SparseIntArray();
            for (int position = 0; position < itemCount; position++) {
                int viewType = sectionAdapter.getItemViewType(position);
                int sectionHeight;
                // indexOfKey tells a cached 0 apart from a missing type, which get with its 0
                // default would not.
                int index = sectionHeights.indexOfKey(viewType);
                if (index >= 0) {
                    sectionHeight = sectionHeights.valueAt(index);
                } else {
                    sectionHeight = sectionAdapter.getSectionHeight(viewType);
                    sectionHeights.put(viewType, sectionHeight);
                }
                recordOffset(position, viewType, itemCount, sectionHeight);
            }
        }

        public void scrollToProgress(float progress) {
            if (offsets == null) {
                return;
            }
            int viewHeight = recyclerView.getHeight();
            if (viewHeight == 0 || totalHeight <= viewHeight) {
                return;
            }
            // The first position whose offset reaches the target is chosen, or the last position
            // if none does.
            int targetY = (int) (progress * (totalHeight - viewHeight));
            int position = -1;
            for (int i = 0; i < offsets.length; i++) {
                if (offsets[i] >= targetY) {
                    position = i;
                    break;
                }
            }
            if (position == -1) {
                position = offsets.length - 1;
            }
            // Example: offsets 0, 100, 200 and target 150 choose position 2 with offset 50,
            // placing its top 50px below the view's top.
            int offset = Math.abs(offsets[position] - targetY);
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }
}
