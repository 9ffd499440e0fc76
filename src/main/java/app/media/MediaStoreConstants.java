/*
 * Shared statics for media-store work: the background executor and the content Uri of the files
 * table on the external volume.
 */
package app.media;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import executor.BackgroundExecutor;

public class MediaStoreConstants {
    public static final Executor executor = BackgroundExecutor.getExecutor();
    public static final Uri externalUri = MediaStore.Files.getContentUri("external");

    private static final List<Object> pendingItems = new ArrayList<>();
}
