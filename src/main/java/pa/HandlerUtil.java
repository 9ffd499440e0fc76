package pa;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Runs a task on the main thread after a delay; a newer task under the same key replaces it. */
public class HandlerUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    public static void postDelayed(String key, Runnable task, long delay) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                if (pending.get(key) == this) pending.remove(key);
                task.run();
            }
        };
        Runnable old = pending.put(key, wrapper);
        if (old != null) handler.removeCallbacks(old);
        handler.postDelayed(wrapper, delay);
    }
}
