package download;

/** Hears a theme picture download, keyed by its url; result 0 is done, 1 failed. */
public interface DownloadListener {
    void onStart(String key);

    void onProgress(String key, long progress, long total);

    void onFinish(String key, int result);
}
