/*
 * Answers whether the device's API level is at least a given SDK number, with shortcuts for
 * Android M, Q and R; each compares Build.VERSION.SDK_INT with >=, so the named level itself
 * counts.
 */
package util;

import android.os.Build;

public final class AndroidVersion {

    private AndroidVersion() {
    }

    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isAtLeastM() {
        return isAtLeast(Build.VERSION_CODES.M);
    }

    public static boolean isAtLeastQ() {
        return isAtLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAtLeastR() {
        return isAtLeast(Build.VERSION_CODES.R);
    }
}
