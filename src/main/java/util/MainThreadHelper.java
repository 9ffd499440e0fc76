/*
 * One shared Handler on the main looper, through which any thread can run, delay or cancel
 * Runnables on the main thread.
 */
package util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHelper {

    private static final MainThreadHelper INSTANCE = new MainThreadHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadHelper getInstance() {
        return INSTANCE;
    }

    public void post(Runnable action) {
        handler.post(action);
    }

    public void postDelayed(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    public void remove(Runnable action) {
        // Removes every pending post of this same Runnable instance, so a lambda must be kept in a
        // field or variable to be removable.
        handler.removeCallbacks(action);
    }
}
