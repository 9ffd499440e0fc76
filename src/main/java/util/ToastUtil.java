/*
 * Shows toasts from any thread, moving the call to the main thread through MainThreadHelper when
 * needed.
 */
package util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        // The application context keeps the toast from holding an activity that may finish while
        // it shows.
        Context app = context.getApplicationContext();
        // Off the main thread the toast is posted, so it appears later and this method returns at
        // once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MainThreadHelper.getInstance().post(() -> Toast.makeText(app, text, duration).show());
        }
    }
}
