package app.music.util;

/**
 * Whether the main screen still has a launch (shortcut, shared or opened file) of its own to
 * handle; cleared once the launch was handed to another screen.
 */
public final class LaunchState {
    private static volatile boolean pending;

    private LaunchState() {
    }

    public static void setPending(boolean pending) {
        LaunchState.pending = pending;
    }

    public static boolean isPending() {
        return pending;
    }
}
