/*
 * Keeps up to 20 lyric entries keyed by LyricRequest; remove matches keys by their music and lyric
 * paths.
 */
package app.media;

import android.util.LruCache;

public class LyricCache {
    private static final LruCache<LyricRequest, Object> cache  = new LruCache<>(20);

    public static void remove(LyricRequest request) {
        cache.remove(request);
    }
}
