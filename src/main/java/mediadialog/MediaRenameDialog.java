/*
 * Shows a one-line rename prompt prefilled with the current name and runs a Renamer when OK is
 * pressed; a true result brings a success toast and a PlayModeFilter event. For a single video the
 * name without its extension is offered, and HideMediaManager does the rename and reports it, so
 * that Renamer returns false. For a folder the directory is renamed on disk, then every library
 * video under it gets its path rewritten.
 */
package mediadialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.state.PlayModeFilter;
import database.MediaDatabase;
import media.video.music.musicplayer.R;
import util.ToastUtil;
import video.hide.HideMediaManager;

/** Renames a video file or a video folder on disk and in the video library. */
public class MediaRenameDialog {

    public static void renameItem(final Activity activity, final MediaItem item) {
        final String name = new File(item.getPath()).getName();
        // dot > 0 keeps a name starting with a dot whole: for clip.mp4 the prompt shows clip, for
        // .hidden it shows .hidden.
        final int dot = name.lastIndexOf('.');
        show(activity, dot > 0 ? name.substring(0, dot) : name, newName -> {
            // show trims the input first, so whitespace-only input arrives here empty.
            if (newName.isEmpty()) {
                ToastUtil.show(activity, R.string.video_rename_error);
                return false;
            }
            // renameMedia refuses a taken name, updates the library and the player's list and tells the result.
            // The file keeps its extension: MediaOperateData adds it unless the typed name ends with it.
            HideMediaManager.renameMedia(activity, item, newName);
            // Returning false makes show add no toast or event of its own.
            return false;
        });
    }

    /** Moves the video into the safe box (set up first when it is not). */
    public static void hideItem(Activity activity, MediaItem item, int type, boolean needCheckPwd) {
        HideMediaManager.hideMedia(activity, new ArrayList<>(Collections.singletonList(item)), type, needCheckPwd);
    }

    public static void renameSet(final Activity activity, final MediaSet set) {
        final File folder = new File(set.getName());
        show(activity, folder.getName(), newName -> {
            // The renamed folder stays in the same parent directory.
            File target = new File(folder.getParentFile(), newName);
            if (!rename(activity, folder, target)) {
                return false;
            }
            for (MediaItem item : MediaDatabase.queryAll(1)) {
                // Appending the separator keeps /a/Clips from matching /a/Clips2. The substring
                // keeps what follows the old folder path, so /a/Clips/x.mp4 becomes /a/Trips/x.mp4
                // when the folder is renamed to Trips.
                if (item.getPath().startsWith(folder.getPath() + File.separator)) {
                    updateItem(item, target.getPath() + item.getPath().substring(folder.getPath().length()));
                }
            }
            return true;
        });
    }

    private static boolean updateItem(MediaItem item, String newPath) {
        MediaDatabase.updatePath(item, newPath);
        item.setPath(newPath);
        return true;
    }

    private static boolean rename(Activity activity, File from, File to) {
        // Checks run in order: a blank name or an existing target fails before renameTo touches
        // the disk, and every failure shows the same error toast.
        if (to.getName().trim().isEmpty() || to.exists() || !from.renameTo(to)) {
            ToastUtil.show(activity, R.string.video_rename_error);
            return false;
        }
        return true;
    }

    /**
     * Returns whether the rename succeeded and should be announced.
     */
    private interface Renamer {
        boolean rename(String newName);
    }

    private static void show(final Activity activity, String current, final Renamer renamer) {
        final EditText edit = new EditText(activity);
        edit.setSingleLine();
        edit.setText(current);
        edit.selectAll();
        new AlertDialog.Builder(activity).setTitle(R.string.video_rename).setView(edit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // The typed text is trimmed before any Renamer sees it.
                    if (renamer.rename(edit.getText().toString().trim())) {
                        ToastUtil.show(activity, R.string.rename_success);
                        EventBus.getDefault().post(PlayModeFilter.of(1, -1));
                    }
                }).show();
    }
}
