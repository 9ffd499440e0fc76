package display;

import android.app.Activity;
import android.view.WindowManager;

/** Lets the player draw into the display cutout area. */
public class WindowHelper {

    public static void init(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }
}
