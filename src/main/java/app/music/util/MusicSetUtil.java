package app.music.util;

import android.content.Context;
import android.content.res.Resources;

import com.prisario.music.entity.MusicSet;

import util.App;
import util.DebugConfig;
import util.ObjectUtils;

import java.io.File;

import media.video.music.musicplayer.R;

import org.json.JSONObject;

import storage.FolderInfo;

/**
 * Utility for MusicSet related operations.
 */
public class MusicSetUtil {

    /**
     * One shared helper for all calls; Resources are fetched from the application on first use,
     * not when the class loads.
     */
    private static final ResourceHelper resHelper = new ResourceHelper();

    /**
     * Formats album count with proper plural form and RTL support.
     */
    public static String formatAlbumCount(int count) {
        String text = resHelper.getQuantityText(R.plurals.plurals_album, count);
        // In RTL the number follows the word ("text 3"), otherwise it leads ("3 text");
        // formatSongCount and formatFolderSummary use the same rule.
        return resHelper.isRtl() ? text + " " + count : count + " " + text;
    }

    /**
     * Formats folder summary text (shows music count or folder count).
     */
    public static String formatFolderSummary(FolderInfo folder) {
        int musicCount = folder.getMusicCount();
        // Song count wins: a folder with songs shows only its song count, even if it has
        // subfolders. The folder count is shown only when musicCount is 0 or less.
        if (musicCount > 0) {
            return formatSongCount(musicCount);
        }
        int folderCount = folder.getFolderCount();
        String text = resHelper.getQuantityText(R.plurals.plurals_folder_item, folderCount);
        return resHelper.isRtl() ? text + " " + folderCount : folderCount + " " + text;
    }

    /**
     * Creates music directory set.
     */
    public static MusicSet createMusicDirectorySet(Context context) {
        // The first argument is the set id that other code compares by value, so these literals
        // must stay in step with those checks.
        return new MusicSet(-16, context.getString(R.string.music_directory), 0);
    }

    /**
     * Creates favorite set.
     */
    public static MusicSet createFavoriteSet(Context context) {
        return new MusicSet(1, context.getString(R.string.favorite), 0);
    }

    /**
     * Creates hidden folders set.
     */
    public static MusicSet createHiddenFoldersSet(Context context) {
        return new MusicSet(-14, context.getString(R.string.hidden_folders), 0);
    }

    /**
     * Creates songs set.
     */
    public static MusicSet createSongsSet(Context context) {
        // This songs set is also what ShortcutUtil plays opened files into.
        return new MusicSet(-1, context.getString(R.string.songs), 0);
    }

    /**
     * Creates most played set.
     */
    public static MusicSet createMostPlayedSet(Context context) {
        return new MusicSet(-11, context.getString(R.string.most_play), 0);
    }

    /**
     * Formats song number text.
     */
    public static String formatSongNumber(int count) {
        return formatSongCount(count);
    }

    /**
     * Builds set title with optional album or artist info.
     */
    public static String buildSetTitle(MusicSet set) {
        String songText = formatSongNumber(set.getCount());

        // 根据类型构建不同的标题
        if (set.getId() == -4) {
            String albumText = formatAlbumCount(set.getAlbumCount());
            return albumText + " | " + songText;
        } else if (set.getId() == -5 && set.getArtist() != null) {
            if (resHelper.isRtl()) {
                return songText + " | " + set.getArtist();
            }
            return set.getArtist() + " | " + songText;
        }

        return songText;
    }

    /**
     * Gets display name for music set.
     */
    public static String getDisplayName(MusicSet set) {
        // Names of -6 sets are paths; only the last segment is shown, e.g. "/sdcard/Music/Rock"
        // gives "Rock".
        if (set.getId() == -6) {
            // 只显示路径中的名称
            return new File(set.getName()).getName();
        }
        return set.getName();
    }

    /**
     * Checks whether the set is one of the types -5, -4 or -8.
     */
    public static boolean isSpecialSet(MusicSet set) {
        int id = set.getId();
        return id == -5 || id == -4 || id == -8;
    }

    /**
     * Helper class for resource operations.
     */
    private static class ResourceHelper {
        private Resources cachedResources;

        private Resources getResources() {
            // Looked up once and then reused for the life of the process.
            if (cachedResources == null) {
                cachedResources = App.getInstance().getApplication().getResources();
            }
            return cachedResources;
        }

        public String getQuantityText(int resId, int quantity) {
            return getResources().getQuantityString(resId, quantity);
        }

        public boolean isRtl() {
            // Read from the configuration on every call, not cached.
            return getResources().getConfiguration().getLayoutDirection() == android.util.LayoutDirection.RTL;
        }
    }
    /**
     * Creates recent added set.
     */
    public static MusicSet createRecentAddedSet(Context context) {
        return new MusicSet(-3, context.getString(R.string.recent_add), 0);
    }

    /**
     * Creates recent played set.
     */
    public static MusicSet createRecentPlayedSet(Context context) {
        return new MusicSet(-2, context.getString(R.string.recent_play), 0);
    }

    /**
     * Formats song count with proper plural form and RTL support.
     */
    public static String formatSongCount(int count) {
        String text = resHelper.getQuantityText(R.plurals.plurals_song, count);
        return resHelper.isRtl() ? text + " " + count : count + " " + text;
    }

    /**
     * Converts MusicSet to JSON string.
     *
     * @param set the MusicSet to convert
     * @return JSON string representation, null if error occurs
     */
    public static String musicSetToJson(MusicSet set) {
        // Any exception, including a null set, is logged and yields null. org.json drops keys
        // whose value is null, so null artist, des and net path are left out and restored as null
        // by musicSetFromJson.
        try {
            JSONObject json = new JSONObject();
            json.put("id", set.getId());
            json.put("name", set.getName());
            json.put("artist", set.getArtist());
            json.put("des", set.getDes());
            json.put("album_id", set.getAlbumId());
            json.put("album_net_path", set.getAlbumNetPath());
            json.put("music_count", set.getCount());
            json.put("album_count", set.getAlbumCount());
            return json.toString();
        } catch (Exception e) {
            DebugConfig.logError("MusicSetUtil", e);
            return null;
        }
    }

    /**
     * Checks if text has actually changed between two strings.
     */
    public static boolean isTextChanged(String oldText, String newText) {
        // An empty old text counts as changed only if the new text has length. Otherwise equals
        // decides, so a non-empty old text against a null new text returns true.
        int oldLength = ObjectUtils.length(oldText);
        int newLength = ObjectUtils.length(newText);
        if (oldLength == 0) {
            return newLength != 0;
        }
        return !oldText.equals(newText);
    }

    /**
     * Creates MusicSet from JSON string.
     *
     * @param jsonStr JSON string containing music set data
     * @return MusicSet object, null if error occurs
     */
    public static MusicSet musicSetFromJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Missing keys fall back to defaults: id 0, name "", other strings null, counts 0. A
            // malformed string is logged and gives null.
            MusicSet set = new MusicSet(json.optInt("id"));
            set.setName(json.optString("name", ""));
            set.setArtist(json.optString("artist", null));
            set.setDes(json.optString("des", null));
            set.setAlbumId(json.optLong("album_id", 0));
            set.setAlbumNetPath(json.optString("album_net_path", null));
            set.setCount(json.optInt("music_count", 0));
            set.setAlbumCount(json.optInt("album_count", 0));
            return set;
        } catch (Exception e) {
            DebugConfig.logError("MusicSetUtil", e);
            return null;
        }
    }
}
