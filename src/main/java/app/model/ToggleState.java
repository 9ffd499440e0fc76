/*
 * Holds one enabled flag set at construction and read through isEnabled.
 */
package app.model;

/**
 * 一个简单的布尔状态
 */
public class ToggleState {
    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
