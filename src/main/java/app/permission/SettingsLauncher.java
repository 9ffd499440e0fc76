/*
 * Static helpers that read a system property through the getprop command and start settings
 * activities. Each failure is logged and becomes a null or false return instead of an exception.
 */
package app.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import util.DebugConfig;
import util.FileIoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SettingsLauncher {

    /**
     * Runs getprop in a child process and returns only the first output line. Returns null when
     * the command cannot start, and also when there is no output, since readLine then finds no
     * line. The reader is closed and the process destroyed on every path.
     */
    public static String getSystemProperty(String prop) {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + prop);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException ex) {
            DebugConfig.logError("BaseFloatPermissionAdapter", ex);
        } finally {
            FileIoUtil.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    public static boolean openAppDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package URI for this app, the data the application details screen
        // reads.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startActivitySafely(context, intent);
    }

    public static boolean startSettingsActivity(Context context, ComponentName componentName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            DebugConfig.logError("BaseOpenPermissionActivityAdapter", e);
        }
        return false;
    }

    /**
     * Adds the flag to the caller's own intent object. Returns false when startActivity throws,
     * for example when no activity matches.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            DebugConfig.logError("BaseOpenPermissionActivityAdapter", e);
        }
        return false;
    }

}
