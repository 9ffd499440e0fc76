/*
 * Adds text filtering to the list adapter: sourceItems holds the full list and items holds the
 * entries that matchesFilter accepts for filterText. Both setters rebuild items in source order,
 * then notify a full data change and call onDataChanged.
 */
package ui.adapter;

import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableListAdapter<E, T extends BaseListAdapter.BaseViewHolder<E>>
        extends BaseListAdapter<E, T> {
    protected List<E> sourceItems;
    protected String filterText = "";

    public FilterableListAdapter(LayoutInflater inflater) {
        super(inflater);
        // Both setters clear and refill this list in place instead of replacing it.
        this.items = new ArrayList<>();
    }

    public String getFilterText() {
        return filterText;
    }

    public abstract boolean matchesFilter(E item, String filterText);

    public void setFilterText(String filterText) {
        // null becomes the empty string; before any source list is set, only the text is stored
        // and nothing is notified.
        this.filterText = filterText == null ? "" : filterText;
        if (sourceItems == null) {
            return;
        }
        items.clear();
        for (E item : sourceItems) {
            if (matchesFilter(item, this.filterText)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
        onDataChanged();
    }

    public void setSourceItems(List<E> items) {
        sourceItems = items;
        this.items.clear();
        // A null source leaves items empty, but the change is still notified.
        if (items != null) {
            for (E item : items) {
                if (matchesFilter(item, filterText)) {
                    this.items.add(item);
                }
            }
        }
        notifyDataSetChanged();
        onDataChanged();
    }
}
