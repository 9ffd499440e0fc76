/*
 * Turns the first shared stream into a path and passes it to ShareIntentUtil.openVideo.
 */
package share;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.provider.MediaStore;

import video.hide.ShareIntentUtil;

/** Opens the first video shared to the activity (ACTION_SEND / SEND_MULTIPLE). */
public class SharedVideoHandler {

    public static void handle(Activity activity) {
        Intent intent = activity.getIntent();
        // ACTION_SEND carries one Uri; for any other action the extra is read as a list and its
        // first entry is used.
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_STREAM)
                : intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        String path = uri.getPath();
        // A content Uri is asked for its DATA column. When that gives no file path, the Uri's
        // string form is passed instead; other schemes keep uri.getPath().
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null) {
                    path = c.getString(0);
                } else {
                    path = uri.toString();
                }
            }
        }
        ShareIntentUtil.openVideo(activity, path);
    }
}
