package g7;

/** A file or folder shown by the folder picker. */
public class ScanItem {
    private String name;
    private String path;

    public String getTitle() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    public boolean isFolder() { return false; }
}
