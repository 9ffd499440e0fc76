package app.backup;

import android.content.Context;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.MusicLibrary;
import util.App;

/**
 * Backs the playlists (and the favourites) up to a JSON file of song paths, lists the backups and
 * restores one into the library.
 */
public class ListBackupHelper {
    private static volatile boolean busy;

    public static boolean isBusy() {
        return busy;
    }

    private static File backupDir(Context context) {
        return new File(context.getExternalFilesDir(null), "playlist_backup");
    }

    /** Writes every playlist with the paths of its songs; false when there is nothing to save or the file can't be written. */
    public static boolean backup(Context context) {
        busy = true;
        try {
            MusicLibrary library = MusicLibrary.getInstance();
            JSONArray lists = new JSONArray();
            for (MusicSet set : library.getPlaylists(true)) {
                JSONArray paths = new JSONArray();
                for (Music music : library.getMusicList(set)) {
                    paths.put(music.getPath());
                }
                lists.put(new JSONObject().put("id", set.getId()).put("name", set.getName()).put("paths", paths));
            }
            File dir = backupDir(context);
            if (lists.length() == 0 || !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, "playlists_" + System.currentTimeMillis() + ".json");
            Files.write(file.toPath(), lists.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (JSONException | IOException e) {
            return false;
        } finally {
            busy = false;
        }
    }

    /** The backup files, latest first. */
    public static List<File> listBackups() {
        File[] files = backupDir(App.getInstance().getContext()).listFiles((dir, name) -> name.endsWith(".json"));
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    /** Adds the songs of each saved list that are still in the library to the list of that name (or the favourites). */
    public static boolean recover(Context context, File file) {
        try {
            MusicLibrary library = MusicLibrary.getInstance();
            JSONArray lists = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.getJSONObject(i);
                JSONArray paths = list.getJSONArray("paths");
                List<Music> musics = new ArrayList<>();
                for (int j = 0; j < paths.length(); j++) {
                    int id = library.findMusicIdByPath(paths.getString(j));
                    if (id != -1) {
                        musics.add(new Music(id));
                    }
                }
                MusicSet set = list.getInt("id") == 1 ? new MusicSet(1) : library.getSetByName(list.getString("name"));
                library.addMusicsToSet(musics, set);
            }
            return true;
        } catch (JSONException | IOException e) {
            return false;
        }
    }
}
