package data;

import executor.BackgroundExecutor;

/** Runs a job on the background pool. */
public final class BackgroundTask {

    private BackgroundTask() {
    }

    public static void execute(Runnable job) {
        BackgroundExecutor.getExecutor().execute(job);
    }
}
