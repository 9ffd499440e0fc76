/*
 * Stateless static helpers for the player screens: time text, list lookup, seek steps and icons,
 * copying artwork into the shared Pictures folder, and gathering the songs of sets from
 * MusicLibrary.
 */
package playback.control;

import android.app.Application;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import data.MusicLibrary;
import media.video.music.musicplayer.R;

/** Small list, time and file helpers shared by the player screens. */
public final class MusicListUtil {

    /**
     * Seek step in ms, ten seconds; the backward step is its negative.
     */
    private static final int SEEK_STEP = 10000;

    private MusicListUtil() {
    }

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(long ms) {
        // Negative times show as 0:00. For example, 3725000 ms is 3725 s, shown as "1:02:05",
        // while 59000 ms is "0:59".
        long s = Math.max(0, ms) / 1000;
        if (s >= 3600) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    public static int indexOf(List<Music> list, Music music) {
        // List.indexOf matches by equals; a null list or null song gives -1.
        return list == null || music == null ? -1 : list.indexOf(music);
    }

    public static String getQuantityString(Context context, int resId, int count) {
        return context.getString(resId, count);
    }

    public static int getForwardIcon() {
        return R.drawable.vector_play_forward;
    }

    public static int getBackwardIcon() {
        return R.drawable.vector_play_backward;
    }

    public static int getForwardStep() {
        return SEEK_STEP;
    }

    public static int getBackwardStep() {
        return -SEEK_STEP;
    }

    /** Copies an image into the public Pictures folder and returns its path, or null. */
    public static String saveImage(Application app, File file, boolean gif) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name));
        // The current time keeps file names apart; the flag picks the extension.
        File target = new File(dir, "artwork_" + System.currentTimeMillis() + (gif ? ".gif" : ".jpg"));
        // The folder is made only when it is missing; if that fails, null is returned.
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        // Both streams close on leaving the block; any read or write error gives null.
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (Exception e) {
            return null;
        }
        // A media scan makes the new file visible to gallery apps.
        MediaScannerConnection.scanFile(app, new String[]{target.getAbsolutePath()}, null, null);
        return target.getAbsolutePath();
    }

    /** The songs of the given sets; for adding to a playlist each song is taken once. */
    public static List<Music> collectMusics(List<MusicSet> sets, boolean isAdd) {
        List<Music> musics = new ArrayList<>();
        for (MusicSet set : sets) {
            musics.addAll(MusicLibrary.getInstance().getMusicList(set));
        }
        // LinkedHashSet drops songs equal to an earlier one and keeps the first-seen order, so a
        // song that is in two sets is added once.
        return isAdd ? new ArrayList<>(new LinkedHashSet<>(musics)) : musics;
    }
}
