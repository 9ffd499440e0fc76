/*
 * Prefills an edit box with the video title plus _cut, read from the arguments so it survives
 * recreation, and checks the name when OK is tapped before closing and reporting it. The listener
 * is held only in a field, so it is lost if the system recreates the fragment and must be set
 * again.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import mediainfo.MediaInfoUtil;
import media.video.music.musicplayer.R;
import util.ToastUtil;
import video.hide.VideoConstants;

/** Asks the name of the cut video (a new name in the cut folder). */
public class CutNameDialog extends DialogFragment {
    private OnNameListener listener;

    public static CutNameDialog newInstance(MediaItem item) {
        CutNameDialog dialog = new CutNameDialog();
        Bundle args = new Bundle();
        args.putString("name", MediaInfoUtil.getTitle(item) + "_cut");
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnNameListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText edit = new EditText(getContext());
        edit.setId(R.id.video_cut_name_edit);
        edit.setSingleLine();
        edit.setText(requireArguments().getString("name"));
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.video_cut_video).setView(edit)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
        // The OK handler is replaced after the dialog shows, because the default AlertDialog
        // handler would close the dialog even when the name is rejected.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = edit.getText().toString().trim();
            // The name is trimmed first; empty names and names with a slash are refused, so the
            // file stays directly in cutDir.
            if (TextUtils.isEmpty(name) || name.contains("/")) {
                ToastUtil.show(getContext(), R.string.video_cut_name_invalid);
            } else if (new File(VideoConstants.cutDir, name + ".mp4").exists()) {
                ToastUtil.show(getContext(), R.string.video_cut_name_exists);
            } else {
                // Closing before the listener runs; allowing state loss avoids an exception if the
                // activity state was already saved.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirm(name);
                }
            }
        }));
        return dialog;
    }

    public interface OnNameListener {
        void onConfirm(String name);
    }
}
