package window;

import android.content.Context;
import android.provider.Settings;

/** The "draw over other apps" permission the floating player needs, and whether it was just asked for. */
public class OverlayPermission {
    private static boolean requested;

    public static boolean isRequested() {
        return requested;
    }

    public static void setRequested(boolean value) {
        requested = value;
    }

    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
