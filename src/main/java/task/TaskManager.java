package task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;

/**
 * Runs named tasks on the main thread and load requests on a worker; a name (or tag) cancels
 * what is still pending under it. getInstance() is shared; fragments keep their own.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NamedTask> pending = new ArrayList<>();
    private final List<LoadRequest<?>> running = new ArrayList<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** A main-thread job known by its name. */
    public abstract static class NamedTask implements Runnable {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Runs the task on the main thread soon; replace drops a pending task of the same name. */
    public void post(final NamedTask task, boolean replace) {
        synchronized (this) {
            if (replace) {
                cancel(task.getName());
            }
            pending.add(task);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean live;
                synchronized (TaskManager.this) {
                    live = pending.remove(task);
                }
                if (live) {
                    task.run();
                }
            }
        });
    }

    /** Loads on a worker and hands the result to the request's callback on the main thread. */
    public void execute(final LoadRequest<?> request) {
        synchronized (this) {
            running.add(request);
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                request.load();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean live;
                        synchronized (TaskManager.this) {
                            live = running.remove(request);
                        }
                        if (live) {
                            request.deliver();
                        }
                    }
                });
            }
        });
    }

    public synchronized void cancel(String name) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (name.equals(pending.get(i).getName())) {
                pending.remove(i);
            }
        }
        for (int i = running.size() - 1; i >= 0; i--) {
            if (name.equals(running.get(i).getTag())) {
                running.remove(i);
            }
        }
    }

    public synchronized void cancelAll() {
        pending.clear();
        running.clear();
    }
}
