package listener;

import android.view.View;

/**
 * Called with the clicked item, its view and its position in the list.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item, View view, int position);
}
