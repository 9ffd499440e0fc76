package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import util.ToastUtil;

/**
 * The "display over other apps" permission that the lyric overlays need: a request shows the tip
 * and opens the system screen; checkPermission then reports the outcome once, when the screen
 * that asked is back with the same request code.
 */
public class FloatWindowPermission {

    /** The request code each activity is waiting for. */
    private static final Map<String, Integer> PENDING = new HashMap<>();

    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity, String tip, int requestCode) {
        ToastUtil.show(activity, tip);
        PENDING.put(activity.getClass().getName(), requestCode);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            PENDING.remove(activity.getClass().getName());
        }
    }

    /** Reports whether the permission is now held, if this activity asked for it with this code. */
    public static void checkPermission(Activity activity, int requestCode, PermissionCallback callback) {
        Integer pending = PENDING.get(activity.getClass().getName());
        if (pending != null && pending == requestCode) {
            PENDING.remove(activity.getClass().getName());
            callback.onResult(hasPermission(activity));
        }
    }
}
