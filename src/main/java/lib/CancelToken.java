/*
 * A cancel flag that one thread sets and another polls; volatile makes the set visible to the
 * polling thread.
 */
package lib;

public class CancelToken {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
