package app.version;

/**
 * The newest version code read from the server's version list; 0 when unknown.
 */
public class AppVersion {
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
