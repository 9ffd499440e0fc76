/*
 * Each notify method asks the platform media scanner to rescan the given paths, so added, removed
 * and renamed files all go through the same scan.
 */
package task;

import android.media.MediaScannerConnection;

import util.App;

/** Tells the system media index that files came, went or were renamed. */
public class FileChangeNotifier {
    private static final FileChangeNotifier INSTANCE = new FileChangeNotifier();

    public static FileChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyAdded(String path) {
        scan(path);
    }

    public void notifyRemoved(String path) {
        scan(path);
    }

    public void notifyRenamed(String oldPath, String newPath) {
        scan(oldPath, newPath);
    }

    private void scan(String... paths) {
        // No mime types and no completion callback are passed.
        MediaScannerConnection.scanFile(App.getInstance().getContext(), paths, null, null);
    }
}
