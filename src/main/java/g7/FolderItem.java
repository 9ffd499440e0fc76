package g7;

import java.util.List;

/** A folder of the picker: its parent, and its children once listed. */
public class FolderItem extends ScanItem {
    private final FolderItem parent;
    List<ScanItem> children;
    int childCount;

    public FolderItem(FolderItem parent) {
        this.parent = parent;
    }

    public FolderItem getParent() { return parent; }
    public boolean isRoot() { return parent == null; }
    public List<ScanItem> getChildren() { return children; }
    /** The number of subfolders. */
    public int getChildCount() { return childCount; }
    /** No folder carries an icon of its own; the picker shows the default. */
    public int getIconRes() { return 0; }

    @Override
    public boolean isFolder() { return true; }
}
