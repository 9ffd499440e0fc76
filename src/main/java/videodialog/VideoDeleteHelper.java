/*
 * Puts the entry's MediaItem into a one-element list and hands it to VideoDeleteDialog, which
 * shows the confirmation.
 */
package videodialog;

import android.app.Activity;

import java.util.Collections;

import dialog.VideoDeleteDialog;
import model.MediaEntry;

/** Deletes the entry's video after asking. */
public class VideoDeleteHelper {

    public static void delete(Activity activity, MediaEntry entry) {
        VideoDeleteDialog.show(activity, Collections.singletonList(entry.getMediaItem()));
    }
}
