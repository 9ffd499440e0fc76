package cache;

import java.io.File;

import video.hide.VideoConstants;

/** Empties the video cache folder (VideoConstants.cacheDir) on a worker thread. */
public class CacheCleaner {

    public void clean() {
        new Thread(() -> delete(new File(VideoConstants.cacheDir))).start();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
