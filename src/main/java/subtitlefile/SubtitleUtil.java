package subtitlefile;

import android.net.Uri;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import app.media.MediaStoreConstants;
import app.music.util.AppPreferences;
import app.subtitle.SubtitleLoader;
import database.MediaDatabase;
import player.PlayerManager;
import subtitleevent.SubtitleDownloadEvent;

/** Subtitle files fetched from the subtitle server, and the path each video keeps for its subtitle. */
public class SubtitleUtil {

    /** The preference holding the subtitle server's address (e.g. "http://host:port"); empty for none. */
    public static final String KEY_SERVER = "subtitle_server_url";

    /**
     * Fetches GET {server}/subtitle?name= off the main thread into the video's folder as
     * "<video base name>.<subtitle extension>" and posts a SubtitleDownloadEvent (path null on failure).
     */
    public static void download(final MediaItem video, final String name) {
        MediaStoreConstants.executor.execute(() -> {
            String path = null;
            String server = AppPreferences.getInstance().getString(KEY_SERVER, "");
            if (!TextUtils.isEmpty(server)) {
                String base = video.getPath().substring(0, Math.max(video.getPath().lastIndexOf('.'), 0));
                File target = new File(base + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'))));
                String url = Uri.parse(server).buildUpon().appendPath("subtitle").appendQueryParameter("name", name).build().toString();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        path = target.getPath();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    target.delete();
                }
            }
            EventBus.getDefault().post(new SubtitleDownloadEvent(video.getPath(), name, path));
        });
    }

    /** Keeps the path as the subtitle of the video with this path; the playing video shows it at once. */
    public static void saveDownloadedPath(String key, String path) {
        MediaItem current = PlayerManager.getInstance().getCurrentMediaItem();
        if (path == null || current == null || !key.equals(current.getPath())) {
            return;
        }
        current.setSubtitlePath(path);
        MediaDatabase.updateMedia(Collections.singletonList(current));
        SubtitleLoader.loadSubtitle(current);
    }
}
