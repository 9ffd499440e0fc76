/*
 * Keeps at most one pending main-thread runnable per tag: post cancels the tag's earlier runnable,
 * stores a wrapper in the map and posts it with a delay, and the wrapper runs the task only while
 * the map still holds it for that tag.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Runnables posted to the main thread under a tag; a new post or cancel drops the earlier one. */
public final class DelayedTasks {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> TASKS = new HashMap<>();

    private DelayedTasks() {
    }

    public static synchronized void post(String tag, Runnable task, long delayMillis) {
        cancel(tag);
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedTasks.class) {
                    // A wrapper that was already taken off the queue before being replaced or
                    // cancelled finds another entry, or none, here and does nothing.
                    if (TASKS.get(tag) != this) return;
                    TASKS.remove(tag);
                }
                // The task runs outside the lock, so other threads can post or cancel while it
                // runs.
                task.run();
            }
        };
        TASKS.put(tag, wrapper);
        HANDLER.postDelayed(wrapper, delayMillis);
    }

    public static synchronized void cancel(String tag) {
        Runnable old = TASKS.remove(tag);
        if (old != null) HANDLER.removeCallbacks(old);
    }
}
