package task;

import data.TaskData;

/** The outcome of an operation on one item. */
public class TaskResult<T extends TaskData> {
    private final T data;
    private final boolean successful;

    public TaskResult(T data, boolean successful) {
        this.data = data;
        this.successful = successful;
    }

    public T getData() { return data; }

    public boolean isSuccessful() { return successful; }
}
