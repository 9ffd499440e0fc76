package pa;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Runs a task on the main thread after a delay; posting again under the same key replaces it. */
public class DelayedTaskUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> TASKS = new HashMap<>();

    public static synchronized void postDelayed(final String key, final Runnable task, long delay) {
        Runnable old = TASKS.remove(key);
        if (old != null) {
            HANDLER.removeCallbacks(old);
        }
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedTaskUtil.class) {
                    TASKS.remove(key);
                }
                task.run();
            }
        };
        TASKS.put(key, wrapper);
        HANDLER.postDelayed(wrapper, delay);
    }
}
