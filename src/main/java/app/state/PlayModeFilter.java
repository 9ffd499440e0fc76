/*
 * Holds a mode and a target. matches accepts any value when target is -1 and otherwise only an
 * equal value; the two mode checks compare mode with 1 and with 0.
 */
package app.state;

public class PlayModeFilter {
    private int mode;
    private int target;

    private PlayModeFilter(int mode, int target) {
        this.mode = mode;
        this.target = target;
    }

    public static PlayModeFilter of(int mode, int target) {
        return new PlayModeFilter(mode, target);
    }

    public boolean matches(int value) {
        return this.target == -1 || this.target == value;
    }

    public boolean isNotSingleMode() {
        return this.mode != 1;
    }

    public boolean isNotAllMode() {
        return this.mode != 0;
    }
}
