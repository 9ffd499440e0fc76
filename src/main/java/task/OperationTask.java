/*
 * Runs one operation over each item, in list order, on a single background-pool thread and turns
 * every outcome into a TaskResult. The optional callback hears of each item on that worker thread
 * as it ends. The optional listener gets the full list and the success count once, posted to the
 * main thread.
 */
package task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callback.OperationCallback;
import data.TaskData;
import executor.BackgroundExecutor;
import util.MainThreadHelper;

/**
 * Runs an operation over items on the background pool: the callback hears of each item as it ends, then the
 * listener gets all results and the number of successes on the main thread.
 */
public class OperationTask<T extends TaskData> implements Runnable {
    public interface ResultListener {
        void onResult(List<TaskResult<? extends TaskData>> list, int successCount);
    }

    public interface Operation<T> {
        boolean run(Context context, T data);
    }

    private final Context context;
    private final List<T> items;
    private final Operation<T> operation;
    private final OperationCallback callback;
    private final ResultListener listener;

    public OperationTask(Context context, List<T> items, Operation<T> operation, OperationCallback callback, ResultListener listener) {
        // Only the application context is kept, so a passed activity is not held while the task
        // runs.
        this.context = context.getApplicationContext();
        this.items = items;
        this.operation = operation;
        this.callback = callback;
        this.listener = listener;
    }

    public void execute() {
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    public void run() {
        List<TaskResult<? extends TaskData>> results = new ArrayList<>();
        int successCount = 0;
        for (T item : items) {
            boolean successful;
            try {
                successful = operation.run(context, item);
            } catch (RuntimeException e) {
                successful = false;
            }
            TaskResult<T> result = new TaskResult<>(item, successful);
            results.add(result);
            if (successful) successCount++;
            if (callback != null) callback.onOperationEnd(context, result, successful);
        }
        // The count is copied into a final local so the posted lambda can capture it.
        final int count = successCount;
        if (listener != null) MainThreadHelper.getInstance().post(() -> listener.onResult(results, count));
    }
}
