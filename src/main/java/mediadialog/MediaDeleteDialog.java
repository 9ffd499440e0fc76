/*
 * Builds a confirmation dialog for deleting one video or every video of a folder, with the target
 * given through the fragment arguments by one of two factories. Confirming a single video hands it
 * to HideMediaManager.deleteMedia with the canUndo flag. Confirming a folder queries its videos
 * from MediaDatabase, deletes each file here, removes the gone ones from the database, shows a
 * toast and posts a PlayModeFilter event so lists reload.
 */
package mediadialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.state.PlayModeFilter;
import database.MediaDatabase;
import media.video.music.musicplayer.R;
import util.ToastUtil;
import video.hide.HideMediaManager;

/**
 * Asks before deleting a video, or all videos of a folder, from the device and the video library. A
 * video asked with canUndo false only leaves the lists (HideMediaManager.deleteMedia keeps its file),
 * so Deleted videos can bring it back.
 */
public class MediaDeleteDialog extends DialogFragment {

    /**
     * canUndo picks both the message text and what deleteMedia is asked to do.
     */
    public static MediaDeleteDialog newInstanceForItem(MediaItem item, boolean canUndo) {
        MediaDeleteDialog dialog = new MediaDeleteDialog();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        args.putBoolean("canUndo", canUndo);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * No canUndo is stored here; only the single-item branch reads it.
     */
    public static MediaDeleteDialog newInstanceForSet(MediaSet set) {
        MediaDeleteDialog dialog = new MediaDeleteDialog();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaItem item = getArguments().getParcelable("item");
        final MediaSet set = getArguments().getParcelable("set");
        // Exactly one of item or set must be present; for a folder the set's name holds a path and
        // only its last segment is shown.
        String name = item != null ? new File(item.getPath()).getName() : new File(set.getName()).getName();
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.delete)
                .setMessage(getString(item != null && !getArguments().getBoolean("canUndo") ? R.string.video_remove_message : R.string.video_delete_message, name))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete, (d, w) -> {
                    if (item != null) {
                        // The same type value 1 is used by the folder query and the PlayModeFilter
                        // event below.
                        HideMediaManager.deleteMedia(getActivity(), Collections.singletonList(item), 1, false, getArguments().getBoolean("canUndo"));
                    } else {
                        delete(MediaDatabase.queryItems(1, set, false));
                    }
                }).create();
    }

    private void delete(List<MediaItem> items) {
        List<MediaItem> deleted = new ArrayList<>();
        for (MediaItem item : items) {
            File file = new File(item.getPath());
            // A file that is already missing counts as deleted, so its library row is still
            // removed; only files that exist and refuse deletion are left out.
            if (file.delete() || !file.exists()) {
                deleted.add(item);
            }
        }
        MediaDatabase.deleteMedia(deleted, true);
        // Success needs every queried video gone; an empty folder gives 0 == 0 and also reports
        // success.
        ToastUtil.show(getActivity(), deleted.size() == items.size() ? R.string.video_delete_succeed : R.string.video_delete_error);
        // Posted after the database change, so listeners reload from the updated rows.
        EventBus.getDefault().post(PlayModeFilter.of(1, -1));
    }
}
