/*
 * A logging switch: debug messages reach logcat only while enabled is true, and errors are always
 * logged.
 */
package util;

import android.util.Log;

public final class DebugConfig {

    public static boolean enabled = false;

    private DebugConfig() {
    }

    public static void log(String msg) {
        log("DebugConfig", msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    /**
     * Ignores enabled and uses the exception's string as the message.
     */
    public static void logError(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
