package g7;

public interface FolderListener {
    void loadFolders();

    /** The folder shown changed; fromBack when going up. */
    void onFolderChanged(FolderItem folder, boolean fromBack);
}
