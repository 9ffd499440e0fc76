/*
 * Keeps a per-url state map under its own lock and runs each download on the background executor.
 * The body streams into a temp file that is renamed into the cache, and start, progress and finish
 * are posted to the listeners on the main looper. A url stays in the map from the download call
 * until its finish is posted, so a second call in that time is ignored. Afterwards getState falls
 * back to whether the cached file exists.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import app.network.OkHttpHelper;
import executor.BackgroundExecutor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import util.App;

/** Downloads theme pictures into the app's cache and knows each one's state. */
public class DownloadStateHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 3;

    private static final Map<String, Integer> states = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The local copy of a remote picture: one file per url in the app's theme cache. */
    public static String getLocalPath(String url) {
        File dir = new File(App.getInstance().getContext().getCacheDir(), "themes");
        return new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
    }

    /** 0 idle, 1 waiting, 2 downloading, 3 downloaded. */
    public static int getState(String url) {
        synchronized (states) {
            Integer state = states.get(url);
            if (state != null) {
                return state;
            }
        }
        // A url missing from the map has nothing pending, so the state comes only from whether the
        // cached file exists.
        return new File(getLocalPath(url)).isFile() ? STATE_DONE : STATE_IDLE;
    }

    /**
     * Fetches the url into its local copy; the listener and the registry's listeners of the url
     * hear the start, progress and end on the main thread. A running download is not started again.
     */
    public static void download(final String url, final DownloadListener listener) {
        synchronized (states) {
            // Waiting and running both count, so a url that is queued or in progress is not queued
            // twice.
            if (states.containsKey(url)) {
                return;
            }
            states.put(url, STATE_WAITING);
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                setState(url, STATE_RUNNING);
                // Listeners are looked up at each post, so one registered during a download hears
                // the later events.
                handler.post(() -> {
                    for (DownloadListener l : DownloadRegistry.listenersOf(url, listener)) l.onStart(url);
                });
                int result = fetch(url, listener) ? 0 : 1;
                handler.post(() -> {
                    synchronized (states) {
                        // The url is removed on the main thread just before the finish callbacks,
                        // so a listener that checks getState there sees the file-based state.
                        states.remove(url);
                    }
                    for (DownloadListener l : DownloadRegistry.listenersOf(url, listener)) l.onFinish(url, result);
                });
            }
        });
    }

    private static void setState(String url, int state) {
        synchronized (states) {
            states.put(url, state);
        }
    }

    private static boolean fetch(final String url, final DownloadListener listener) {
        File file = new File(getLocalPath(url));
        File temp = new File(file.getPath() + ".tmp");
        // mkdirs covers the first download, when the themes folder does not exist yet.
        file.getParentFile().mkdirs();
        try (Response response = OkHttpHelper.getInstance().fetch(url)) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // contentLength is -1 when the server gives no length, and then no progress is posted
            // at all.
            final long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // A post goes out only when the whole percent changes. For example, 8192 of
                    // 200000 bytes gives 819200 / 200000 = 4.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (total > 0 && percent != lastPercent) {
                        lastPercent = percent;
                        final long progress = done;
                        handler.post(() -> {
                            for (DownloadListener l : DownloadRegistry.listenersOf(url, listener)) l.onProgress(url, progress, total);
                        });
                    }
                }
            }
            // The finished file appears only through the rename, so getState never counts a
            // half-written file as done.
            return temp.renameTo(file);
        } catch (Exception e) {
            // Any exception, including a failed write, drops the partial temp file and reports
            // failure, which is result 1.
            temp.delete();
            return false;
        }
    }
}
