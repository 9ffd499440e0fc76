/*
 * Asks AppOpsManager through reflection whether this app is allowed one of three app ops: starting
 * activities from the background, drawing system alert windows, and installing shortcuts. Each
 * public check passes an op field name and a fallback number to checkOp. checkOp turns the name
 * into an op number with getOpValue, then invokes the hidden checkOp or checkOpNoThrow method with
 * the calling uid and this package. The result is reduced to a single boolean.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import util.DebugConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppOpsUtil {

    /**
     * Returns true only when the reported mode is MODE_ALLOWED. A SecurityException thrown inside
     * the invoked method gives false. Any other failure is logged and treated as allowed, such as
     * a missing method, a failed lookup or a wrong cast.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private static boolean checkOp(Context context, String opStr, int op) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            op = getOpValue(appOpsManager, opStr, op);
            Method method = null;
            try {
                // checkOp is looked up first. If it is not declared, checkOpNoThrow with the same
                // signature is used. If that lookup also throws, the outer catch returns true.
                method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            } catch (Exception e) {
                method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
            }
            if (method != null) {
                // setAccessible lets the reflective call go through even when the method is not
                // public.
                method.setAccessible(true);
                Integer result = (Integer) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
                return result != null && result == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
            DebugConfig.logError("AppOpsUtil", e);
            // Only a SecurityException wrapped by Method.invoke counts as a refusal; every other
            // exception falls through to the allowed result.
            if (e instanceof InvocationTargetException
                    && ((InvocationTargetException) e).getCause() instanceof SecurityException) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the named static int field from AppOpsManager, so the op number follows the platform's
     * own constant when one exists. A null name, a missing field or any reflection error falls
     * back to defOp.
     */
    private static int getOpValue(AppOpsManager appOpsManager, String opStr, int defOp) {
        Integer opValue = null;
        try {
            if (opStr != null) {
                Field field = AppOpsManager.class.getField(opStr);
                field.setAccessible(true);
                opValue = (Integer) field.get(appOpsManager);
            }
        } catch (Exception e) {
            DebugConfig.logError("XiaomiAdapter", e);
        }
        return opValue != null ? opValue : defOp;
    }

    public static boolean canStartBackgroundActivity(Context context) {
        return checkOp(context, "OP_BACKGROUND_START_ACTIVITY", 10021);
    }

    public static boolean hasSystemAlertWindow(Context context) {
        return checkOp(context, "OP_SYSTEM_ALERT_WINDOW", 24);
    }

    public static boolean canInstallShortcut(Context context) {
        return checkOp(context, "OP_INSTALL_SHORTCUT", 10017);
    }

}
