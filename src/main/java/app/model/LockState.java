/*
 * Immutable holder for one locked flag, fixed at construction and read through isLocked.
 */
package app.model;

/**
 * 一个布尔值的锁定状态。
 */
public class LockState {
    private final boolean locked;

    public LockState(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
