/*
 * Shows the saved path from the arguments and offers to open the cut video or close; either button
 * closes the AlertDialog and then reports to the listener, when one is set. The listener lives
 * only in a field and is lost if the fragment is recreated.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import media.video.music.musicplayer.R;

/** Tells where the cut video was saved; it can be opened at once. */
public class CutResultDialog extends DialogFragment {
    private OnResultListener listener;

    public static CutResultDialog newInstance(String path) {
        CutResultDialog dialog = new CutResultDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String path = requireArguments().getString("path");
        // Back presses and outside taps do nothing, so the dialog only ends through one of its two
        // buttons.
        setCancelable(false);
        return new AlertDialog.Builder(getContext()).setTitle(R.string.video_cut_done)
                .setMessage(getString(R.string.video_cut_saved_to, path))
                .setPositiveButton(R.string.video_cut_open, (d, w) -> {
                    if (listener != null) listener.onOpen(path);
                })
                .setNegativeButton(R.string.video_cut_close, (d, w) -> {
                    if (listener != null) listener.onClose();
                }).create();
    }

    public interface OnResultListener {
        void onOpen(String path);

        void onClose();
    }
}
