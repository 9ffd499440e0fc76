package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import operate.OperateExecutor;

/** Runs file-operation batches one at a time on a worker thread. */
public class OperateManager {
    private static final OperateManager INSTANCE = new OperateManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static OperateManager getInstance() {
        return INSTANCE;
    }

    public void execute(OperateExecutor executor) {
        executor.showProgress();
        worker.execute(executor);
    }
}
