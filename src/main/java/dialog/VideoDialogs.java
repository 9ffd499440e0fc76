package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

import media.video.music.musicplayer.R;
import video.hide.HideMediaManager;

/** The video screens' message dialogs. */
public class VideoDialogs {

    /** The video can't be opened (its file is gone); closing the dialog closes the screen. */
    public static void showErrorDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.video_file_error).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.finish()).show();
    }

    /**
     * Moves the videos into the safe box. From Android 11 the hidden folder needs all-files access:
     * without it the settings page asks first (request 111), and the screen retries after.
     */
    public static void moveToSafeBox(Activity activity, ArrayList<MediaItem> items, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 111);
            return;
        }
        HideMediaManager.hideMedia(activity, items, type, true);
    }

    /** Moves the videos out of the safe box back to their folders. */
    public static void moveOutOfSafeBox(Activity activity, ArrayList<MediaItem> items, int type) {
        HideMediaManager.unhideMedia(activity, items, type);
    }
}
