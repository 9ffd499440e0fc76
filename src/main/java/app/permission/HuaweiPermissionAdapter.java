/*
 * Huawei-specific permission handling. It reads the EMUI version from a system property and asks
 * the vendor permission manager whether the shortcut-install broadcast may be sent. For the legacy
 * overlay request it tries several system manager screens in turn. When the vendor class cannot be
 * reached, shortcut checking falls back to the base PermissionAdapter result.
 */
package app.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import util.DebugConfig;

import java.lang.reflect.Method;

public class HuaweiPermissionAdapter extends PermissionAdapter {

    /**
     * Drops everything up to the first underscore and, when more than one dot remains, keeps one
     * digit after the first dot. For example "abc_3.1.2" becomes "3.1.2", dotIndex 1 differs from
     * lastIndexOf 3, so it becomes "3.1" and parses to 3.1. A null property or unparsable text
     * returns 4.0.
     */
    private double getEmuiVersion() {
        try {
            String emuiVersion = SettingsLauncher.getSystemProperty("ro.build.version.emui");
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            int dotIndex = version.indexOf(".");
            // keep a single digit after the first dot when the version has several dots
            if (dotIndex != version.lastIndexOf(".")) {
                version = version.substring(0, dotIndex + 2);
            }
            return Double.parseDouble(version);
        } catch (Exception e) {
            DebugConfig.logError("HuaweiAdapter", e);
            return 4.0;
        }
    }

    @Override
    protected ShortcutState checkShortcut(Context context) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 0 means the vendor check did not refuse. 1 is passed to ShortcutState.required as the
        // state when it did.
        int permissionState = 0;
        try {
            // Reflection lets this run on devices without the vendor class. Any lookup or invoke
            // failure leaves permissionState at 0.
            Class<?> permissionClass = Class.forName("com.huawei.hsm.permission.PermissionManager");
            Method method = permissionClass.getDeclaredMethod("canSendBroadcast", Context.class, Intent.class);
            boolean granted = (boolean) method.invoke(permissionClass, context, shortcutIntent);
            if (!granted) {
                permissionState = 1;
            }
        } catch (Exception e) {
            // permission manager unavailable, fall back to the default check
        }
        if (permissionState != 0) {
            return ShortcutState.required(permissionState, describePermissions(context, 16), 16);
        }
        // Only a definite refusal produces a requirement. Otherwise the base class answer,
        // shortcut granted, is returned.
        return super.checkShortcut(context);
    }

    /**
     * Launches a settings screen and returns whether any launch succeeded, stopping at the first
     * that starts. EMUI 3.1.x gets the add-view monitor screen and other versions the notification
     * management screen. Next comes the permission manager main screen, then a generic settings
     * tab.
     */
    @Override
    public boolean hasLegacyOverlayPermission(Context context) {
        double emuiVersion = getEmuiVersion();
        ComponentName componentName;
        if (emuiVersion >= 3.1 && emuiVersion < 3.2) {
            componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        } else {
            componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        }
        if (SettingsLauncher.startSettingsActivity(context, componentName))
            return true;
        if (SettingsLauncher.startSettingsActivity(context, new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")))
            return true;

        return SettingsLauncher.startSettingsActivity(context, new ComponentName("com.android.settings", "com.android.settings.permission.TabItem"));
    }
}
