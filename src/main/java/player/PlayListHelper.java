package player;

/** Types for changing the video player's list. */
public class PlayListHelper {

    /** What removing items did: whether the listeners were told already. */
    public static class RemoveResult {
        private final boolean notified;

        public RemoveResult(boolean notified) {
            this.notified = notified;
        }

        public boolean isNotified() {
            return notified;
        }
    }

    /** Copies into a player item (target) what changed in the item (source). */
    public interface ItemUpdater<T> {
        void update(T target, T source);
    }
}
