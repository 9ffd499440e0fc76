/*
 * Generic list adapter that holds items, one selected item and a click listener, with holders that
 * bind content and selection state separately. A full bind runs bindItem, which stores the item
 * and then calls bindContent and bindState. A bind carrying the "state" payload calls only
 * bindState, so setSelectedItem and notifyStateChanged refresh selection without rebinding
 * content. Holder clicks go back to the adapter's onItemClicked, which subclasses may override
 * before the listener is called.
 */
package ui.adapter;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listener.OnItemClickListener;
import util.ListUtil;

public abstract class BaseListAdapter<E, T extends BaseListAdapter.BaseViewHolder<E>>
        extends SectionScrollAdapter<T> {
    protected final LayoutInflater inflater;
    protected OnItemClickListener<E> clickListener;
    protected List<E> items;
    protected E selectedItem;
    private final Point defaultSize;

    /**
     * The constructor registers the holder as the item view's click listener, so subclasses that
     * also attach it to child views get those clicks in the same onClick.
     */
    public abstract static class BaseViewHolder<E> extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final BaseListAdapter<E, ? extends BaseViewHolder<E>> adapter;
        public E item;

        public BaseViewHolder(
                BaseListAdapter<E, ? extends BaseViewHolder<E>> adapter,
                View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        public abstract void bindState();

        public abstract void bindContent(E item);

        /**
         * item is assigned before both calls because bindState takes no argument and must read the
         * field.
         */
        public final void bindItem(E item) {
            this.item = item;
            bindContent(item);
            bindState();
        }


        //noinspection unchecked
        public <M extends BaseListAdapter<E, ? extends BaseViewHolder<E>>> M getOwnerAdapter() {
            return (M) adapter;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and can be RecyclerView.NO_POSITION while a
            // layout is pending.
            adapter.onItemClicked(item, v, getAdapterPosition());
        }
    }

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        defaultSize = new Point(-1, -1);
    }

    @Override
    protected int getSectionHeight(int itemViewType) {
        // Zero for every view type, so the inherited scroll helper records all offsets as 0 unless
        // a subclass overrides this.
        return 0;
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(items);
    }


    public E getSelectedItem() {
        return selectedItem;
    }

    public E getItem(int position) {
        return ListUtil.isOutOfRange(items, position) ? null : items.get(position);
    }

    public List<E> getItems() {
        return items;
    }

    /**
     * With no items nothing is sent. A null payload leads to a full rebind through bindItem; a
     * non-null one reaches the three-argument onBindViewHolder.
     */
    public void notifyItemsChanged(Object payload) {
        int size = getItemCount();
        if (size <= 0) {
            return;
        }
        if (payload == null) {
            notifyItemRangeChanged(0, size);
        } else {
            notifyItemRangeChanged(0, size, payload);
        }
    }

    public void notifyStateChanged() {
        notifyItemsChanged("state");
    }

    public void notifyItemStateChanged(int position) {
        notifyItemChanged(position, "state");
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        E item = items.get(position);
        holder.bindItem(item);
    }

    @Override
    public void onBindViewHolder(T holder, int position, List<Object> payloads) {
        if (payloads.contains("state")) {
            holder.bindState();
        } else {
            // Any other payload, or none, goes to the superclass, which calls the two-argument
            // bind and rebinds content too.
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    protected void onItemClicked(E item, View view, int position) {
        if (clickListener != null) {
            clickListener.onItemClick(item, view, position);
        }
    }

    protected void onDataChanged() {
    }

    public void setSelectedItem(E selectedItem) {
        this.selectedItem = selectedItem;
        // Only the reference is stored, and every row is refreshed with the state payload, so
        // bindState must compare against getSelectedItem.
        notifyStateChanged();
    }

    public void setItems(List<E> items) {
        // The caller's list is kept as is, not copied.
        this.items = items;
        notifyDataSetChanged();
        onDataChanged();
    }

    public void setClickListener(OnItemClickListener<E> clickListener) {
        this.clickListener = clickListener;
    }
}
