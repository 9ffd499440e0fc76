package themeload;

import app.network.OkHttpHelper;
import okhttp3.Response;
import request.ThemeLoadOptions;
import task.LoadRequest;

/** Fetches the theme list from the theme server. */
public class ThemeLoadHandler implements LoadRequest.LoadHandler {

    @Override
    public String load(Object options) throws Exception {
        String url = ((ThemeLoadOptions) options).getUrl();
        if (url == null) {
            return null;
        }
        try (Response response = OkHttpHelper.getInstance().fetch(url)) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (java.io.IOException e) {
            // No server reached: only the built-in and own themes are listed.
            return null;
        }
    }
}
