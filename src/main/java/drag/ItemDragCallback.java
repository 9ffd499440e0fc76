/*
 * An ItemTouchHelper callback for vertical, drag-only reordering. getMovementFlags and canDropOver
 * both ask accepts, onMove hands each swap to the adapter and then animates it, and the select and
 * clear hooks tell DragViewHolder rows when a drag starts and ends.
 */
package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves rows up and down by dragging. Only rows that canDrag accepts (all rows when it is null)
 * can be picked up or dropped on. Each step goes to the adapter's ItemMoveListener and moves the
 * row on screen.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final CanDrag canDrag;
    /**
     * When this is false, a long press no longer starts a drag, so drags have to be started
     * through the ItemTouchHelper directly.
     */
    private boolean longPressDragEnabled = true;

    public interface CanDrag {
        boolean canDrag(int position);
    }

    public ItemDragCallback(CanDrag canDrag) {
        this.canDrag = canDrag;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    private boolean accepts(RecyclerView.ViewHolder holder) {
        // Uses the adapter position at the time of the call, so the rule follows the row's current
        // place while rows move.
        return canDrag == null || canDrag.canDrag(holder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero drag flags stop the row from being picked up, and zero swipe flags keep swiping
        // off.
        return makeMovementFlags(accepts(viewHolder) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return accepts(target);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // The data moves first and notifyItemMoved redraws after, so the adapter's list and the
        // screen agree after each step. Returning true tells the helper the move took place.
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMove(from, to);
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the drag state counts here; on release the state is idle with a null holder, and
        // clearView handles that case instead.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DragViewHolder) {
            ((DragViewHolder) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragViewHolder) {
            ((DragViewHolder) viewHolder).onItemClear();
        }
    }
}
