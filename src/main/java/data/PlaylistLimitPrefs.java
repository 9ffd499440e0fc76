package data;

import app.music.util.AppPreferences;

/**
 * How many songs the automatic playlists (recently added, favourites, recently played) show: one
 * of the preset options (0 no limit), or option 7 with a count of the user's own.
 */
public class PlaylistLimitPrefs {
    private static final int[] LIMITS = {0, 25, 50, 100, 200, 300, 500};
    private static final int CUSTOM = 7;

    public static int getLimitIndex() {
        return AppPreferences.getInstance().getInt("playlist_limit_index", 0);
    }

    public static int getCustomLimit() {
        return AppPreferences.getInstance().getInt("playlist_limit_custom", -1);
    }

    /** The song count shown, or 0 for no limit. */
    public static int getLimit() {
        int index = getLimitIndex();
        if (index == CUSTOM) {
            return Math.max(0, getCustomLimit());
        }
        return index >= 0 && index < LIMITS.length ? LIMITS[index] : 0;
    }

    public static void setLimit(int index, int customLimit) {
        AppPreferences.getInstance().putInt("playlist_limit_index", index);
        AppPreferences.getInstance().putInt("playlist_limit_custom", customLimit);
    }
}
