package download;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The listeners that hear downloads: of one url, or (registered without a key) of every url. */
public class DownloadRegistry {
    private static final Map<DownloadListener, String> listeners = new WeakHashMap<>();

    /** A listener hears one key at a time: registering it again moves it to the new key. */
    public static synchronized void register(String key, DownloadListener listener) {
        listeners.put(listener, key);
    }

    public static synchronized void register(DownloadListener listener) {
        listeners.put(listener, null);
    }

    public static synchronized void unregister(DownloadListener listener) {
        listeners.remove(listener);
    }

    public static synchronized void clear() {
        listeners.clear();
    }

    /** The listeners of the key, the given one first, each once. */
    static synchronized List<DownloadListener> listenersOf(String key, DownloadListener first) {
        List<DownloadListener> result = new ArrayList<>();
        if (first != null) {
            result.add(first);
        }
        for (Map.Entry<DownloadListener, String> entry : listeners.entrySet()) {
            String k = entry.getValue();
            if ((k == null || k.equals(key)) && !result.contains(entry.getKey())) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
