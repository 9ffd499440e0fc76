// Stand-in for the maker's private library (com.lb.library.AndroidUtil): starts and ends screens
// with the plain platform calls.
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {

    /** Nothing to set up in the stand-in; the key the app passes is not checked. */
    public static void init(Application app, int key) {
    }

    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        activity.finish();
    }
}
