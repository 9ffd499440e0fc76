/*
 * Extends the filterable list with a set of selected items. Each click toggles the clicked item in
 * or out of the set, refreshes that row's state, then passes the click on to the item listener.
 * The set keeps click order, and every state notification also reports the selected count to the
 * SelectionListener.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

import adapter.SelectionListener;

public abstract class MultiSelectAdapter<E, T extends BaseListAdapter.BaseViewHolder<E>>
        extends FilterableListAdapter<E, T> {
    /**
     * Membership uses the items' equals and hashCode; getSelectedItems returns this set itself,
     * not a copy.
     */
    protected final Set<E> selectedSet = new LinkedHashSet<>();
    protected SelectionListener selectionListener;

    public MultiSelectAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public Set<E> getSelectedItems() {
        return selectedSet;
    }

    public int getSelectedCount() {
        return selectedSet.size();
    }

    public boolean isSelected(E item) {
        return selectedSet.contains(item);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void notifyStateChanged() {
        super.notifyStateChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(getSelectedCount());
        }
    }

    @Override
    public void notifyItemStateChanged(int position) {
        super.notifyItemStateChanged(position);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(getSelectedCount());
        }
    }

    @Override
    protected void onItemClicked(E item, View view, int position) {
        // remove returns false when the item was absent, and then it is added; clicking A twice
        // leaves the set without A.
        if (!selectedSet.remove(item)) {
            selectedSet.add(item);
        }
        // The selection changes first, then the row refresh and count report run, and only then
        // does the listener see the click.
        notifyItemStateChanged(position);
        super.onItemClicked(item, view, position);
    }
}
