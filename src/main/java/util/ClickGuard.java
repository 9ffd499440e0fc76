package util;

import android.os.SystemClock;

/** Lets one click through per interval, so a double tap does not open a screen twice. */
public final class ClickGuard {

    private static final long INTERVAL = 500;
    private static long lastClick = -INTERVAL;

    private ClickGuard() {
    }

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) return false;
        lastClick = now;
        return true;
    }
}
