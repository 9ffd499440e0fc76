package lyric;

import app.media.MediaStoreConstants;
import database.MediaDatabase;
import util.MainThreadHelper;

/** Points the items that use a lyric file at its new path (null: deleted), then runs done on the main thread. */
public class LyricFileHelper {

    public static void rename(final String oldPath, final String newPath, final Runnable done) {
        MediaStoreConstants.executor.execute(() -> {
            MediaDatabase.updateLyricPath(oldPath, newPath);
            MainThreadHelper.getInstance().post(done);
        });
    }
}
