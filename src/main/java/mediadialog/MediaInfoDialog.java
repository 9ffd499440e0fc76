/*
 * Shows a read-only dialog of one video's details, built from the arguments set by newInstance.
 * The hidden flag switches the shown location from the item's current path to HidePathUtil's
 * restore path. When the item records no size, the size comes from the file's length on disk.
 */
package mediadialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.fragment.app.DialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import media.video.music.musicplayer.R;
import path.HidePathUtil;
import util.MusicTextFormatter;

/** A video's details: name, place (a hidden one shows where it will go back to), size, length, resolution, date. */
public class MediaInfoDialog extends DialogFragment {

    public static MediaInfoDialog newInstance(MediaItem item, boolean hidden) {
        MediaInfoDialog dialog = new MediaInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        args.putBoolean("hidden", hidden);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MediaItem item = requireArguments().getParcelable("item");
        String place = requireArguments().getBoolean("hidden") ? HidePathUtil.getUnhidePath(item.getPath()) : item.getPath();
        // A size of 0 or less is taken as unknown; File.length then gives the size on disk, or 0
        // when the file is missing.
        long size = item.getSize() > 0 ? item.getSize() : new File(item.getPath()).length();
        // The values fill video_info_text in order: title, place, formatted size, duration, width
        // x height such as 1920x1080, and date taken.
        String text = getString(R.string.video_info_text, item.getTitle(), place, Formatter.formatFileSize(getContext(), size),
                MusicTextFormatter.formatDuration(item.getDuration()), item.getWidth() + "x" + item.getHeight(),
                MusicTextFormatter.formatDate(item.getDateTaken(), "yyyy-MM-dd HH:mm"));
        return new AlertDialog.Builder(getContext()).setTitle(R.string.video_video_info).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
