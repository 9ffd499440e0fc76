/*
 * Lets a subclass react to any change of a RecyclerView adapter by writing one method. The changed
 * (with or without payload), inserted, removed and moved callbacks forward to onChanged and drop
 * their positions and counts, so the subclass never learns which rows changed.
 */
package ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** Routes every kind of adapter change to onChanged(). */
public abstract class SimpleDataObserver extends RecyclerView.AdapterDataObserver {

    /**
     * Redeclared abstract so each subclass has to supply it, where the library's own onChanged
     * does nothing.
     */
    @Override
    public abstract void onChanged();

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }
}
