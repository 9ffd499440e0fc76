package download;

import java.io.File;

import util.App;

/** Where downloaded theme pictures are kept. */
public class DownloadStateHelper {

    /** The local copy of a remote picture: one file per url in the app's theme cache. */
    public static String getLocalPath(String url) {
        File dir = new File(App.getInstance().getContext().getCacheDir(), "themes");
        return new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
    }
}
