package videoutil;

import android.content.Context;
import android.content.SharedPreferences;

import util.App;

/**
 * The video preferences: how the video home lists (view mode 7 folders / 4 files, list style
 * 1 list / 0 grid / 2 full title) and how the player shows video and subtitles. Not the music skin
 * store app.theme.ThemeStore.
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

    public boolean isBrightnessSaved() {
        return prefs.contains("brightness");
    }

    /** The player window's brightness, 0..1. */
    public float getBrightness() {
        return prefs.getFloat("brightness", 0.5f);
    }

    public void setBrightness(float brightness) {
        prefs.edit().putFloat("brightness", brightness).apply();
    }

    /** True until the player's first-run guide was shown. */
    public boolean isFirstPlay() {
        return prefs.getBoolean("first_play", true);
    }

    public void setFirstPlayShown() {
        prefs.edit().putBoolean("first_play", false).apply();
    }

    public boolean isAspectModeSaved() {
        return prefs.contains("aspect_mode");
    }

    public int getAspectMode() {
        return prefs.getInt("aspect_mode", 0);
    }

    public void setAspectMode(int mode) {
        prefs.edit().putInt("aspect_mode", mode).apply();
    }

    public boolean isSubtitleStyleSet() {
        return prefs.contains("subtitle_color");
    }

    public int getSubtitleColor() {
        return prefs.getInt("subtitle_color", 0xffffffff);
    }

    public void setSubtitleColor(int color) {
        prefs.edit().putInt("subtitle_color", color).apply();
    }

    /** In sp. */
    public int getSubtitleSize() {
        return prefs.getInt("subtitle_size", 18);
    }

    public void setSubtitleSize(int size) {
        prefs.edit().putInt("subtitle_size", size).apply();
    }

    public boolean isSubtitleVisible() {
        return prefs.getBoolean("subtitle_visible", true);
    }

    public void setSubtitleVisible(boolean visible) {
        prefs.edit().putBoolean("subtitle_visible", visible).apply();
    }

    /** How much later (ms, negative: earlier) the subtitle of the video at this path shows. */
    public long getSubtitleOffset(String path) {
        return prefs.getLong("subtitle_offset_" + path, 0);
    }

    public void setSubtitleOffset(String path, long offset) {
        prefs.edit().putLong("subtitle_offset_" + path, offset).apply();
    }

    /** The safe box's password; empty when none is set. */
    public String getPassword() {
        return prefs.getString("password", "");
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).apply();
    }

    /** The safe box's security question and its answer, which lets a forgotten password be set again. */
    public String getQuestion() {
        return prefs.getString("question", "");
    }

    public void setQuestion(String question) {
        prefs.edit().putString("question", question).apply();
    }

    public String getAnswer() {
        return prefs.getString("answer", "");
    }

    public void setAnswer(String answer) {
        prefs.edit().putString("answer", answer).apply();
    }
}
