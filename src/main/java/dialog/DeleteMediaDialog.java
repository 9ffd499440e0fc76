/*
 * Carries the selected items and the media type in the arguments, shows the item count in the
 * message, and on Delete hands the list and type to HideMediaManager.deleteMedia with fixed flags.
 * Cancel only closes the dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

import media.video.music.musicplayer.R;
import video.hide.HideMediaManager;

/** Asks before deleting the selected videos from the device and the library. */
public class DeleteMediaDialog extends DialogFragment {

    public static DeleteMediaDialog newInstance(ArrayList<MediaItem> items, int type) {
        DeleteMediaDialog dialog = new DeleteMediaDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("items", items);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty list still shows the dialog, with a count of 0 in the message.
        final ArrayList<MediaItem> items = requireArguments().getParcelableArrayList("items");
        final int type = requireArguments().getInt("type");
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.delete)
                .setMessage(getString(R.string.video_delete_selected_message, items.size()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete, (d, w) -> HideMediaManager.deleteMedia(getActivity(), items, type, false, true))
                .create();
    }
}
