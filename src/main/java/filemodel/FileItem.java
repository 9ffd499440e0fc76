package filemodel;

/** A file that a file operation works on. */
public interface FileItem {
    String getPath();
}
