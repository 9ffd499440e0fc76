/*
 * Shows one song's details in a dialog built from fragment arguments. newInstance packs the song
 * and a heading. onCreateContentView turns them into one text of "label: value" lines, ending with
 * the file path, and adds an OK button that closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import media.video.music.musicplayer.R;
import playback.control.MusicListUtil;
import ui.dialogs.ThemedDialog;

/**
 * Shows a song's tags, length, size and file path.
 */
public class MusicDetailDialog extends ThemedDialog {

    public static MusicDetailDialog newInstance(Music music, String title) {
        MusicDetailDialog dialog = new MusicDetailDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        args.putString("title", title);
        // The song travels as a Parcelable in the arguments, so it is restored when the fragment
        // is recreated. onCreateContentView reads both keys set here.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_music_detail, container, false);
        Music music = getArguments().getParcelable("music");
        ((TextView) view.findViewById(R.id.music_detail_title)).setText(getArguments().getString("title"));
        // A year of zero or less shows an empty value. The path comes last, with no line break
        // after it, so the text ends like "Size: 4.2 MB\nPath: /music/a.mp3".
        String text = line(R.string.tag_title, music.getTitle())
                + line(R.string.tag_artist, music.getArtist())
                + line(R.string.tag_album, music.getAlbum())
                + line(R.string.tag_genre, music.getGenre())
                + line(R.string.tag_year, music.getYear() > 0 ? String.valueOf(music.getYear()) : "")
                + line(R.string.detail_duration, MusicListUtil.formatTime(music.getDuration()))
                + line(R.string.detail_size, Formatter.formatFileSize(inflater.getContext(), music.getSize()))
                + getString(R.string.detail_path) + ": " + music.getPath();
        ((TextView) view.findViewById(R.id.music_detail_text)).setText(text);
        // The OK button only closes the dialog.
        view.findViewById(R.id.music_detail_ok).setOnClickListener(v -> dismiss());
        return view;
    }

    private String line(int label, String value) {
        // A null tag shows as an empty value rather than the text "null". Each line ends with a
        // line break.
        return getString(label) + ": " + (value == null ? "" : value) + "\n";
    }
}
