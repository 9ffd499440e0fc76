/*
 * Builds the music library from MediaStore audio rows. scan reads every row through read, keeps
 * those that pass accept, and hands the list to MusicLibrary.saveScanResult. queryMusic reads the
 * single row behind one content Uri and saves only that song. The folder filter is stored as one
 * newline-joined setting, written by setScanFolders and split back by getScanFolders at the start
 * of each scan.
 */
package scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.music.util.AppPreferences;
import data.MusicLibrary;

/**
 * Reads the device's audio from MediaStore into the MusicLibrary, following the scan settings: the folders chosen
 * in ScanSettingActivity (all when none), and the size, length and ringtone filters.
 */
public class MusicScanner {
    private static final String KEY_SCAN_FOLDERS = "scan_folders";
    private static final MusicScanner INSTANCE = new MusicScanner();

    public static MusicScanner getInstance() {
        return INSTANCE;
    }

    public ArrayList<String> getScanFolders() {
        String value = AppPreferences.getInstance().getString(KEY_SCAN_FOLDERS, "");
        ArrayList<String> folders = new ArrayList<>();
        // Splitting the default empty string yields one empty piece, which is dropped, so with
        // nothing stored the list is empty and scan keeps songs from any folder.
        for (String path : value.split("\n")) if (!path.isEmpty()) folders.add(path);
        return folders;
    }

    public void setScanFolders(List<String> folders) {
        AppPreferences.getInstance().putString(KEY_SCAN_FOLDERS, TextUtils.join("\n", folders));
    }

    /** Scans all audio into the library and returns the number of songs it now lists. */
    public int scan(Context context) {
        List<String> folders = getScanFolders();
        List<Music> musics = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                Music music = read(c);
                // read runs before accept because accept tests the parsed path, size and duration.
                if (accept(c, music, folders)) musics.add(music);
            }
        }
        MusicLibrary.getInstance().saveScanResult(musics);
        // The count comes from the library after saving, not from the list built here.
        return MusicLibrary.getInstance().getMusicCount(-1);
    }

    /** Reads one song that was just added to MediaStore and adds it to the library; null when there is none. */
    public Music queryMusic(Context context, Uri uri) {
        if (uri == null) return null;
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor or an empty result returns null without touching the library.
            if (c == null || !c.moveToFirst()) return null;
            Music music = read(c);
            MusicLibrary.getInstance().saveMusic(music);
            return music;
        }
    }

    private static boolean accept(Cursor c, Music music, List<String> folders) {
        AppPreferences prefs = AppPreferences.getInstance();
        // Any failed test rejects the song. The path is checked first, then the size, length and
        // ringtone filters, each only when its setting is on. Size and duration are rejected when
        // strictly below the AppPreferences thresholds.
        if (TextUtils.isEmpty(music.getPath())) return false;
        if (prefs.isIgnore50kMusic() && music.getSize() < prefs.getExcludeMusicSize()) return false;
        if (prefs.isIgnore60sMusic() && music.getDuration() < prefs.getExcludeMusicDuration()) return false;
        if (prefs.isIgnoreRingtone() && (flag(c, MediaStore.Audio.AudioColumns.IS_RINGTONE)
                || flag(c, MediaStore.Audio.AudioColumns.IS_NOTIFICATION) || flag(c, MediaStore.Audio.AudioColumns.IS_ALARM))) {
            return false;
        }
        if (folders.isEmpty()) return true;
        for (String folder : folders) {
            // The folder gets a trailing slash before the prefix test, so /sdcard/Music accepts
            // /sdcard/Music/a.mp3 but not /sdcard/Music2/a.mp3.
            if (music.getPath().startsWith(folder.endsWith("/") ? folder : folder + "/")) return true;
        }
        return false;
    }

    private static boolean flag(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A column absent from the cursor counts as not set.
        return index >= 0 && c.getInt(index) != 0;
    }

    private static String string(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }

    private static long number(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getLong(index);
    }

    private static Music read(Cursor c) {
        // Each helper returns null or 0 for a column the cursor lacks, so a missing field keeps
        // that value instead of throwing.
        Music m = new Music((int) number(c, MediaStore.Audio.Media._ID));
        m.setTitle(string(c, MediaStore.Audio.Media.TITLE));
        m.setArtist(string(c, MediaStore.Audio.Media.ARTIST));
        m.setAlbum(string(c, MediaStore.Audio.Media.ALBUM));
        m.setAlbumId(number(c, MediaStore.Audio.Media.ALBUM_ID));
        m.setGenre(string(c, "genre"));
        m.setPath(string(c, MediaStore.Audio.Media.DATA));
        m.setDuration((int) number(c, MediaStore.Audio.Media.DURATION));
        m.setSize(number(c, MediaStore.Audio.Media.SIZE));
        m.setYear((int) number(c, MediaStore.Audio.Media.YEAR));
        m.setTrack((int) number(c, MediaStore.Audio.Media.TRACK));
        // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds.
        m.setDateAdded(number(c, MediaStore.Audio.Media.DATE_ADDED) * 1000);
        return m;
    }
}
