package navigation;

import android.app.Activity;

/** Leaves the player for the list it was opened from. */
public class NavigationUtil {

    public static void backToMain(Activity activity) {
        activity.finish();
    }
}
