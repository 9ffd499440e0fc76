package task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs jobs one after another on its own worker. A new job drops the waiting jobs of its kind,
 * so only the latest of a burst runs; cancel stops them all and ends the worker.
 */
public class SerialTaskExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Job> waiting = new ArrayList<>();
    private Job running;

    public abstract static class Job {
        private final int kind;
        private volatile boolean cancelled;

        public Job(int kind) {
            this.kind = kind;
        }

        public abstract void doOperation();

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    public void execute(final Job job) {
        synchronized (waiting) {
            for (Job old : waiting) {
                if (old.kind == job.kind) {
                    old.cancel();
                }
            }
            waiting.add(job);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (waiting) {
                    waiting.remove(job);
                    running = job;
                }
                if (!job.isCancelled()) {
                    job.doOperation();
                }
            }
        });
    }

    public void cancel() {
        synchronized (waiting) {
            for (Job job : waiting) {
                job.cancel();
            }
            waiting.clear();
            if (running != null) {
                running.cancel();
            }
        }
        executor.shutdownNow();
    }
}
