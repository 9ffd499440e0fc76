package g7;

import java.io.File;

/** Turns a file of a listed folder into an item, or null to leave it out. */
public abstract class ItemFactory {
    public abstract ScanItem createItem(FolderItem parentFolder, File file);
}
