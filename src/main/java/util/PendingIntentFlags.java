package util;

import android.app.PendingIntent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Two jobs under one name, as its callers use it: the flags for PendingIntents, and an
 * in-process store that hands objects too large or not parcelable for an Intent from one screen
 * to the next.
 */
public final class PendingIntentFlags {

    private static final Map<String, Object> store = new HashMap<>();

    private PendingIntentFlags() {
    }

    /** Immutable where the platform knows the flag. */
    public static int getFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /** The given flags, mutable from Android 12, for a template that fill-in intents complete. */
    public static int withFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }

    public static synchronized void put(String key, Object value) {
        store.put(key, value);
    }

    /** The object stored under key, removed from the store when {@code remove} is true. */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? store.remove(key) : store.get(key);
    }
}
