package fileop;

import filemodel.FileItem;

/** One file operation: rename the item to target, or delete it when target is null. */
public class FileTask<T extends FileItem> {

    private final T item;
    private final String target;

    public FileTask(T item, String target) {
        this.item = item;
        this.target = target;
    }

    public T getItem() {
        return item;
    }

    public String getTarget() {
        return target;
    }
}
