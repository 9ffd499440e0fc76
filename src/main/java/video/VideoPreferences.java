/*
 * Singleton wrapping the "video_preferences" SharedPreferences file, with a getter and a setter
 * for each sort key. Getters return a fixed default when the key was never written. Setters use
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package video;

import android.content.Context;
import android.content.SharedPreferences;

import util.App;

/** The video and folder sort orders, kept in the video preferences file beside videoutil.ThemeStore. */
public class VideoPreferences {
    private static VideoPreferences instance;
    private final SharedPreferences prefs;

    private VideoPreferences(Context context) {
        prefs = context.getSharedPreferences("video_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context comes from
     * App, so App must be ready before the first call.
     */
    public static synchronized VideoPreferences getInstance() {
        if (instance == null) {
            instance = new VideoPreferences(App.getInstance().getContext());
        }
        return instance;
    }

    public String getVideoSort() {
        // With no stored value the videos sort by "video_date", and the folder sort below falls
        // back to "video_folder_name". Both reverse flags default to false.
        return prefs.getString("video_sort", "video_date");
    }

    public void setVideoSort(String sort) {
        prefs.edit().putString("video_sort", sort).apply();
    }

    public boolean isVideoSortReverse() {
        return prefs.getBoolean("video_sort_reverse", false);
    }

    public void setVideoSortReverse(boolean reverse) {
        prefs.edit().putBoolean("video_sort_reverse", reverse).apply();
    }

    public String getVideoFolderSort() {
        return prefs.getString("video_folder_sort", "video_folder_name");
    }

    public void setVideoFolderSort(String sort) {
        prefs.edit().putString("video_folder_sort", sort).apply();
    }

    public boolean isVideoFolderSortReverse() {
        return prefs.getBoolean("video_folder_sort_reverse", false);
    }

    public void setVideoFolderSortReverse(boolean reverse) {
        prefs.edit().putBoolean("video_folder_sort_reverse", reverse).apply();
    }
}
