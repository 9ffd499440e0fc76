package adapter;

/** Told the number of selected items on every selection change. */
public interface SelectionListener {
    void onSelectionChanged(int selectedCount);
}
