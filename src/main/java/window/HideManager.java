package window;

import android.app.Activity;

/** While the full-screen player is active the floating window is not shown. */
public class HideManager {

    public static void setActive(Activity activity, boolean active) {
        if (active) {
            FloatingWindow.dismiss();
        }
    }
}
