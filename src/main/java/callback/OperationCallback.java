package callback;

import android.content.Context;

import data.TaskData;
import task.TaskResult;

/** Told, on the worker thread, of the end of an operation on each item. */
public class OperationCallback {
    public void onOperationEnd(Context context, TaskResult<? extends TaskData> taskResult, boolean successful) {
    }
}
