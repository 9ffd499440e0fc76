/*
 * Sizes a placeholder view to the status bar and switches the status bar icons between light and
 * dark. fitStatusBar reads the platform's status_bar_height dimension. It applies that height only
 * when drawsBehindStatusBar finds the hosting activity's window laid out under the status bar.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Gives the status bar placeholder view the height of the status bar when its window draws
     * behind the status bar, and no height otherwise.
     */
    public static void fitStatusBar(View space) {
        if (space == null) return;
        Resources res = space.getResources();
        // The dimension is looked up by name in the android package. An id of 0 means it was not
        // found, and the height becomes 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 && drawsBehindStatusBar(space.getContext()) ? res.getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = space.getLayoutParams();
        // A view not yet added to a parent has no layout params, so only its minimum height can be
        // set.
        if (lp != null) {
            lp.height = height;
            space.setLayoutParams(lp);
        } else {
            space.setMinimumHeight(height);
        }
    }

    private static boolean drawsBehindStatusBar(Context context) {
        // Unwraps ContextWrapper layers, such as themed contexts, until it reaches the Activity. A
        // view whose context leads to no Activity counts as not drawing behind the bar.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) return false;
        Window window = ((Activity) context).getWindow();
        // Either the translucent status flag or the layout-fullscreen UI flag puts content under
        // the bar.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    /** Dark status bar icons when {@code light} is true. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // The light status bar flag exists from Android 6; on earlier versions this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only this bit changes; all other system UI flags are kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
