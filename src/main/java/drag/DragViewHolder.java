package drag;

/**
 * A row that shows when it is picked up and dropped.
 */
public interface DragViewHolder {
    void onItemSelected();

    void onItemClear();
}
