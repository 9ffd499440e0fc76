/*
 * Persists the selected color theme in a "color_theme" preference store and rebuilds it on load.
 * loadTheme first looks for a legacy "background" entry in the default shared preferences and
 * builds a theme from it. Otherwise it reads the stored fields, with defaults that describe a
 * built-in picture theme. saveTheme writes those fields back, adding picture-specific fields only
 * for picture themes. getInstance lazily creates one shared instance.
 */
package app.theme;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import util.App;
import util.DebugConfig;
import prefs.BasePreferences;
import theme.ColorTheme;

public class ThemeStore {
    private static ThemeStore instance;
    private final BasePreferences preferences;

    private ThemeStore() {
        this.preferences = new BasePreferences("color_theme");
    }

    public static ThemeStore getInstance() {
        if (instance == null) {
            instance = new ThemeStore();
        }
        return instance;
    }

    public String getSkinUris() {
        // Returns null when no skin URIs have been saved.
        return this.preferences.getString("skin_uris", null);
    }

    public ColorTheme loadTheme() {
        Application application = App.getInstance().getApplication();
        if (application != null) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
            // Legacy setting stored as "id&&url&&thumb"; it is removed once read
            if (defaultSharedPreferences.contains("background")) {
                String string = defaultSharedPreferences.getString("background", "");
                try {
                    if (!TextUtils.isEmpty(string)) {
                        String[] split = string.split("&&");
                        // Exactly three parts are required. For example "5&&a&&b" gives id 5,
                        // thumb "b" and url "a", matching the constructor argument order used
                        // below. A non-numeric id throws and lands in the catch.
                        if (split.length == 3) {
                            return new PictureColorTheme(Integer.parseInt(split[0]), -15150244, split[2], split[1]);
                        }
                    }
                } catch (Exception unused) {
                    DebugConfig.log("Not found the old skin.");
                } finally {
                    // The legacy entry is deleted whether parsing succeeded, failed or found the
                    // wrong number of parts.
                    defaultSharedPreferences.edit().remove("background").apply();
                }
            }
        }
        int themeId = this.preferences.getInt("theme_id", 0);
        int themeColor = this.preferences.getInt("theme_color", -15150244);
        String thumb = this.preferences.getString("theme_thumb", "skin/res/bg_011.jpg");
        String url = this.preferences.getString("theme_url", "skin/res/bg_011.jpg");
        // A stored type of 99 selects the dark variant. Any other type, including the default 2,
        // gives a plain picture theme.
        PictureColorTheme theme = this.preferences.getInt("theme_type", 2) == 99 ? new DarkTheme(themeId, themeColor, thumb, url) : new PictureColorTheme(themeId, themeColor, thumb, url);
        theme.setPrimaryColor(this.preferences.getInt("theme_preset_color", theme.getDefaultColorValue()));
        // Blur defaults to 70, except for theme id 100, which defaults to 0.
        theme.setAlpha(this.preferences.getInt("theme_blur", themeId != 100 ? 70 : 0));
        theme.setMaskColor(this.preferences.getInt("theme_overlay_color", 855638016));
        return theme;
    }

    public void saveTheme(ColorTheme colorTheme) {
        SharedPreferences sharedPreferences = this.preferences.getSharedPreferences();
        // Themes that are not DownloadableTheme instances are not written at all.
        if (sharedPreferences != null && (colorTheme instanceof DownloadableTheme)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("theme_id", ((DownloadableTheme) colorTheme).getItemId());
            edit.putInt("theme_color", colorTheme.getDefaultColorValue());
            // The text color is stored under the preset color key, which loadTheme reads back as
            // the primary color.
            edit.putInt("theme_preset_color", colorTheme.getTextColor());
            if (colorTheme instanceof PictureColorTheme) {
                PictureColorTheme pictureColorTheme = (PictureColorTheme) colorTheme;
                edit.putString("theme_thumb", pictureColorTheme.getImagePath());
                edit.putString("theme_url", pictureColorTheme.getPath());
                edit.putInt("theme_type", pictureColorTheme.getType());
                edit.putInt("theme_blur", pictureColorTheme.getAlpha());
                edit.putInt("theme_overlay_color", pictureColorTheme.getMaskColor());
            }
            edit.apply();
        }
    }

    public void setSkinUris(String str) {
        this.preferences.putString("skin_uris", str);
    }
}
