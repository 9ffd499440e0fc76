/*
 * Thin wrappers over Context for resources, layout direction, the locale's country, starting
 * activities and registering receivers. Some platform failures come back as null or false instead
 * of exceptions.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public final class ContextUtil {

    private ContextUtil() {
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Lowercase ISO 3166 alpha-3 code of the configured locale's country, or null. */
    public static String getCountryCode(Context context) {
        try {
            String code = context.getResources().getConfiguration().locale.getISO3Country();
            // A locale with no country gives an empty code, which becomes null. A US locale gives
            // "USA", returned as "usa".
            return code.isEmpty() ? null : code.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            DebugConfig.logError("ContextUtil", e);
            return false;
        }
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        // API 33 adds the overload that takes an exported or not-exported flag. Below it the
        // two-argument call is used, so exported has no effect there.
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }
}
