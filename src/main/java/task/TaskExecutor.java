package task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on its own worker thread. A task with a tag of 0 or more replaces a
 * waiting task of the same tag, so only the latest of a burst (say, of seeks) runs; tag -1 always
 * runs.
 */
public class TaskExecutor {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, Task> waiting = new HashMap<>();

    public void execute(Task task) {
        if (task.tag >= 0) {
            synchronized (waiting) {
                waiting.put(task.tag, task);
            }
        }
        worker.execute(() -> {
            if (task.tag >= 0) {
                synchronized (waiting) {
                    if (waiting.get(task.tag) != task) {
                        return;
                    }
                    waiting.remove(task.tag);
                }
            }
            task.runnable.run();
        });
    }

    public static class Task {
        final int tag;
        final Runnable runnable;

        public Task(int tag, Runnable runnable) {
            this.tag = tag;
            this.runnable = runnable;
        }
    }
}
