package request;

import android.preference.PreferenceManager;

import util.App;

/** Which theme list to load (the app id) and from where: the server address is a setting. */
public class ThemeLoadOptions {
    /** Setting with the theme server's base address, e.g. http://127.0.0.1:8080 (none: no online themes). */
    public static final String KEY_SERVER = "theme_server_url";
    private final int appId;

    public ThemeLoadOptions(int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    /** The theme list's address, or null when no server is set. */
    public String getUrl() {
        String server = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getContext())
                .getString(KEY_SERVER, null);
        return server == null || server.isEmpty() ? null : server + "/themes?app=" + appId;
    }
}
