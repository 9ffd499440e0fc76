/*
 * Dialog fragment listing the details of one media item as lines of text in an alert. The item and
 * the audio flag travel through the fragment arguments under "item" and "audio", so they are
 * restored when the fragment is recreated. readArguments must fill both fields before
 * onCreateDialog builds the text.
 */
package videodialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.Formatter;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import app.dialog.BaseDialogFragment;
import media.video.music.musicplayer.R;
import playback.control.MusicListUtil;
import util.MusicTextFormatter;

/** The details of one video (or audio) file: name, location, size, length, resolution, date. */
public class VideoInfoDialog extends BaseDialogFragment {
    private MediaItem item;
    private boolean audio;

    public static VideoInfoDialog newInstance(MediaItem item, boolean audio) {
        VideoInfoDialog dialog = new VideoInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        args.putBoolean("audio", audio);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void readArguments(Bundle args) {
        item = args.getParcelable("item");
        audio = args.getBoolean("audio");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The name line is the last path segment, taken with File.getName. The path line shows the
        // full path, and the size line uses formatted units.
        StringBuilder text = new StringBuilder()
                .append(getString(R.string.video_info_name, new File(item.getPath()).getName())).append('\n')
                .append(getString(R.string.video_info_path, item.getPath())).append('\n')
                .append(getString(R.string.video_info_size, Formatter.formatFileSize(getContext(), item.getSize()))).append('\n')
                .append(getString(R.string.video_info_duration, MusicListUtil.formatTime(item.getDuration())));
        // The resolution line is added only for video whose stored width is positive. Audio, or a
        // video with width 0, leaves the line out.
        if (!audio && item.getWidth() > 0) {
            text.append('\n').append(getString(R.string.video_info_resolution, item.getWidth(), item.getHeight()));
        }
        // The date always comes last and uses the pattern "yyyy-MM-dd HH:mm", which gives text
        // such as 2020-01-31 08:05.
        text.append('\n').append(getString(R.string.video_info_date, MusicTextFormatter.formatDate(item.getDateTaken(), "yyyy-MM-dd HH:mm")));
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.video_video_info).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
