package videoutil;

import android.content.Context;
import android.content.SharedPreferences;

import util.App;

/**
 * The video preferences: how the video home lists (view mode 7 folders / 4 files, list style
 * 1 list / 0 grid / 2 full title). Not the music skin store app.theme.ThemeStore.
 */
public class ThemeStore {
    private static ThemeStore instance;
    private final SharedPreferences prefs;

    private ThemeStore(Context context) {
        prefs = context.getSharedPreferences("video_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized ThemeStore getInstance() {
        if (instance == null) {
            instance = new ThemeStore(App.getInstance().getContext());
        }
        return instance;
    }

    /** The style the video home opens with: the stored view mode. */
    public int getVideoStyle() {
        return getViewMode();
    }

    public int getViewMode() {
        return prefs.getInt("view_mode", 7);
    }

    public void setViewMode(int viewMode) {
        prefs.edit().putInt("view_mode", viewMode).apply();
    }

    public int getListStyle() {
        return prefs.getInt("list_style", 1);
    }

    public void setListStyle(int listStyle) {
        prefs.edit().putInt("list_style", listStyle).apply();
    }
}
