package storage;

/** A folder of the music directory: the songs directly in it and its subfolders. */
public class FolderInfo {
    private final int musicCount;
    private final int folderCount;

    public FolderInfo(int musicCount, int folderCount) {
        this.musicCount = musicCount;
        this.folderCount = folderCount;
    }

    public int getMusicCount() { return musicCount; }

    public int getFolderCount() { return folderCount; }
}
