package task;

/** The named main-thread jobs screens queue with runTask. */
public final class TaskQueue {

    private TaskQueue() {
    }

    /** Moves a pager to its selected page once the screen is built. */
    public abstract static class UpdateSelectedIndexTask extends TaskManager.NamedTask {
        public UpdateSelectedIndexTask(String name) {
            super(name);
        }
    }
}
