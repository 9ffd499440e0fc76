/*
 * Browses shared storage one folder at a time for a picker. start builds a root item for the
 * external storage directory and enters it. enterFolder lists a folder's files once through the
 * ItemFactory, caches them in the item, makes that folder current and tells the listener. goUp
 * enters the parent folder. saveState and restoreState keep a stack of first-visible positions
 * that the caller pushes and pops.
 */
package g7;

import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/** Walks the folders of shared storage for a picker, from the storage root down, and back up. */
public class FolderScanner {
    public interface Filter {
        /** true refuses to enter newFolder. */
        boolean filter(FolderItem oldFolder, FolderItem newFolder);
    }

    private final ItemFactory factory;
    /**
     * A stack: saveState pushes and restoreState pops the newest entry, so the calls must pair up
     * level by level.
     */
    private final Deque<Integer> positions = new ArrayDeque<>();
    private Filter filter;
    private FolderListener listener;
    private FolderItem current;

    public FolderScanner(ItemFactory factory) {
        this.factory = factory;
    }

    public void setFilter(Filter filter) { this.filter = filter; }

    public void setListener(FolderListener listener) { this.listener = listener; }

    /** Shows the storage root. */
    public void start() {
        FolderItem root = new FolderItem(null);
        File dir = Environment.getExternalStorageDirectory();
        root.setName(dir.getName());
        root.setPath(dir.getAbsolutePath());
        enterFolder(root, false);
    }

    private void list(FolderItem folder) {
        List<ScanItem> children = new ArrayList<>();
        File[] files = new File(folder.getPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                ScanItem item = factory.createItem(folder, file);
                // A null from the factory leaves the file out of the list.
                if (item == null) continue;
                if (item instanceof FolderItem) {
                    // Counts only visible subfolders; hidden folders and plain files don't add to
                    // childCount.
                    File[] sub = file.listFiles(f -> f.isDirectory() && !f.isHidden());
                    ((FolderItem) item).childCount = sub == null ? 0 : sub.length;
                }
                children.add(item);
            }
        }
        // Sorts by title, ignoring case; a null title sorts as the text "null".
        Collections.sort(children, (a, b) -> String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle())));
        folder.children = children;
    }

    /** Opens the folder unless the filter refuses it. */
    public void enterFolder(FolderItem folder, boolean fromBack) {
        // Going back skips the filter, and so does the first folder entered, while current is
        // still null.
        if (!fromBack && current != null && filter != null && filter.filter(current, folder)) {
            return;
        }
        // Each folder is listed only once; a revisited folder shows its cached children, so files
        // changed since then are not shown.
        if (folder.children == null) list(folder);
        current = folder;
        if (listener != null) listener.onFolderChanged(folder, fromBack);
    }

    /** Goes to the parent folder; false at the root. */
    public boolean goUp() {
        if (current == null || current.isRoot()) return false;
        enterFolder(current.getParent(), true);
        return true;
    }

    public void saveState(LinearLayoutManager layoutManager) {
        positions.push(layoutManager.findFirstVisibleItemPosition());
    }

    public void restoreState(LinearLayoutManager layoutManager) {
        // An empty stack leaves the scroll position as it is.
        if (!positions.isEmpty()) layoutManager.scrollToPositionWithOffset(positions.pop(), 0);
    }

    public void release() {
        listener = null;
    }
}
