/*
 * Shows a confirm dialog for a list of videos and passes them to the hide manager's delete only
 * when its delete button is pressed.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;
import video.hide.HideMediaManager;

/** Asks before deleting removed videos for good: their files and their rows. */
public class VideoDeleteDialog {

    public static void show(Activity activity, List<MediaItem> items) {
        // A copy, so the count shown and the videos deleted stay the same if the caller's list
        // changes while the dialog is open.
        final List<MediaItem> selected = new ArrayList<>(items);
        new AlertDialog.Builder(activity).setTitle(R.string.delete)
                .setMessage(activity.getString(R.string.video_delete_selected_message, selected.size()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete, (d, w) -> HideMediaManager.deleteMedia(activity, selected, 1, false, true))
                .show();
    }
}
