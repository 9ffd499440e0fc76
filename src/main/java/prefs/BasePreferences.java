/*
 * Wraps one SharedPreferences file opened by name in private mode from the application context,
 * looking it up again on every call. Each single put uses its own editor and apply, which updates
 * memory at once and writes to disk in the background; remove and putValues batch several changes
 * into one editor. getPreferences is protected so a subclass can reach the file directly.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import util.App;

/** A named SharedPreferences file; every write is applied at once. */
public class BasePreferences {

    private final String name;

    public BasePreferences(String name) {
        this.name = name;
    }

    protected SharedPreferences getPreferences() {
        // Android caches SharedPreferences per name within a process, so the repeated lookup
        // returns the same instance.
        return App.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    public boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public void remove(String... keys) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // With no keys, an empty edit is still applied.
        for (String key : keys) editor.remove(key);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /** Writes every value of the map (by its type) and removes the given keys, in one edit. */
    public void putValues(Map<String, ?> values, String... removeKeys) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Boolean, Integer, Long and Float keep their types; any other value is saved as its
            // toString, so a Double 1.5 becomes the string "1.5", and null goes through putString,
            // which removes the key.
            if (value instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) value);
            else if (value instanceof Integer) editor.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Long) editor.putLong(entry.getKey(), (Long) value);
            else if (value instanceof Float) editor.putFloat(entry.getKey(), (Float) value);
            else editor.putString(entry.getKey(), value == null ? null : value.toString());
        }
        // Removals are recorded after the puts in the same editor, so a key both in the map and
        // among removeKeys ends up removed.
        for (String key : removeKeys) editor.remove(key);
        editor.apply();
    }
}
