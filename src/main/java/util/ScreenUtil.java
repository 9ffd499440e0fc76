/*
 * Screen and window sizes in pixels, plus orientation checks.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    private static Point realSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenWidth(Context context) {
        return realSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return realSize(context).y;
    }

    /** The height of the app window: the activity's decor view if laid out, else the display less its decorations. */
    public static int getWindowHeight(Context context) {
        if (context instanceof Activity) {
            // The decor view's height is 0 before the first layout, so the display metrics serve
            // as the fallback.
            int height = ((Activity) context).getWindow().getDecorView().getHeight();
            if (height > 0) return height;
        }
        // heightPixels can leave out some system decorations, unlike getRealSize.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        // Anything that is not landscape, including an undefined orientation, counts as portrait.
        return !isLandscape(context.getResources().getConfiguration());
    }
}
