/*
 * Fetches lyrics from a configured lyric server into a SearchResult, and opens the network lyric
 * search screen. status records the outcome. It is 1 when no server is set and -1 for a non-200
 * reply or any I/O failure. It is -2 when the body does not parse as a JSON array. Otherwise
 * status is left as SearchResult sets it, and items holds each returned text in array order.
 */
package app.ui2;

import android.net.Uri;
import android.text.TextUtils;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.music.util.AppPreferences;
import search.SearchResult;
import util.FileIoUtil;

public class LrcSearchHelper {

    /** The preference holding the lyric server's address (e.g. "http://host:port"); empty for none. */
    public static final String KEY_SERVER = "lyric_server_url";

    /**
     * Asks the lyric server (GET {server}/search?title=&artist=&duration=, answered by a JSON array
     * of lyric texts). Runs on the caller's thread, so never call it on the main thread.
     */
    public static SearchResult<String> createSearchResult(String title, String artist, long duration) {
        SearchResult<String> result = new SearchResult<>();
        String server = AppPreferences.getInstance().getString(KEY_SERVER, "");
        if (TextUtils.isEmpty(server)) {
            // no server set: nothing was asked
            result.status = 1;
            return result;
        }
        // Uri.Builder encodes each parameter and appends "search" after any path already in the
        // server address. A null title or artist is sent as an empty value.
        String url = Uri.parse(server).buildUpon().appendPath("search")
                .appendQueryParameter("title", title == null ? "" : title)
                .appendQueryParameter("artist", artist == null ? "" : artist)
                .appendQueryParameter("duration", String.valueOf(duration)).build().toString();
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request. Any status other than 200 ends with -1 and no
            // items, after the finally block disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                result.status = -1;
                return result;
            }
            in = connection.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the whole body into memory before parsing. The loop stops when read returns
            // -1, and also on a zero-length read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                result.items.add(array.getString(i));
            }
        } catch (org.json.JSONException e) {
            // Texts added before the parse failure stay in items alongside status -2.
            result.status = -2;
        } catch (Exception e) {
            result.status = -1;
        } finally {
            // Runs on every path, including the early non-200 return, so the stream and connection
            // are always released.
            FileIoUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    public static void openLrcSearch(BaseActivity activity, Music music, String defaultSource) {
        ActivityLrcNetSearch.start(activity, music, defaultSource);
    }
}
