/*
 * Runs a batch of file tasks in a background task and reports on the main thread: a task with no
 * target deletes its item's file, otherwise the file is renamed to the target path.
 */
package fileop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import data.BackgroundTask;
import filemodel.FileItem;
import util.MainThreadHelper;

/** Runs file tasks off the main thread and reports on it which succeeded and how many failed. */
public class FileOperation {

    public abstract static class Callback {
        public abstract void onResult(List<FileTask<? extends FileItem>> succeed, int fail);
    }

    public static void execute(final List<FileTask<? extends FileItem>> tasks, final Callback callback) {
        BackgroundTask.execute(() -> {
            final List<FileTask<? extends FileItem>> succeed = new ArrayList<>();
            for (FileTask<? extends FileItem> task : tasks) {
                File file = new File(task.getItem().getPath());
                boolean ok = task.getTarget() == null ? file.delete() : file.renameTo(new File(task.getTarget()));
                if (ok) {
                    succeed.add(task);
                }
            }
            // The fail count is tasks minus successes; for example, 5 tasks with 3 done gives 2.
            MainThreadHelper.getInstance().post(() -> callback.onResult(succeed, tasks.size() - succeed.size()));
        });
    }
}
