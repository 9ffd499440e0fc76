/*
 * Dialog fragment that sums the sizes and durations of a list of media items and shows the count
 * and both totals in one alert. newInstance puts the list into the arguments under "items", and
 * readArguments takes it back out. readArguments must have run before onCreateDialog, because the
 * loop reads the field.
 */
package videodialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.Formatter;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

import app.dialog.BaseDialogFragment;
import media.video.music.musicplayer.R;
import playback.control.MusicListUtil;

/** The details of several videos together: how many, their total size and total length. */
public class MultiVideoInfoDialog extends BaseDialogFragment {
    private ArrayList<MediaItem> items;

    public static MultiVideoInfoDialog newInstance(ArrayList<MediaItem> items) {
        MultiVideoInfoDialog dialog = new MultiVideoInfoDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("items", items);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void readArguments(Bundle args) {
        items = args.getParcelableArrayList("items");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long size = 0;
        long duration = 0;
        // The totals are long sums. An empty list gives a count of 0 and zero size and length.
        for (MediaItem item : items) {
            size += item.getSize();
            duration += item.getDuration();
        }
        // The plural resource chooses its form from the count and also receives the count as the
        // value to format. The size is turned into readable units, for example "1.2 MB".
        String text = getResources().getQuantityString(R.plurals.video_count, items.size(), items.size()) + '\n'
                + getString(R.string.video_info_size, Formatter.formatFileSize(getContext(), size)) + '\n'
                + getString(R.string.video_info_duration, MusicListUtil.formatTime(duration));
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.video_video_info).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
