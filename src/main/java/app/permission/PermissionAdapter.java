/*
 * Base class for per-vendor permission checks and requests, keyed by single-bit flags. The flags
 * are 2 (float window), 4 (lock screen), 8 (background activity), 16 (shortcut) and 32
 * (notification), as mapped in describePermissions. createForDevice picks a subclass,
 * checkPermission routes one flag to a check returning a ShortcutState, and requestPermission
 * opens the matching settings screen. Subclasses override the protected checks; the defaults here
 * grant shortcut and background activity.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import util.DebugConfig;
import util.DeviceUtil;
import util.FlagUtils;

import media.video.music.musicplayer.R;

public abstract class PermissionAdapter {

    /**
     * Tests vendors in a fixed order and returns the first match, so a device matching several
     * predicates gets the earliest adapter. Unmatched devices get DefaultPermissionAdapter.
     */
    public static PermissionAdapter createForDevice() {
        if (DeviceUtil.isOppo()) {
            return new OppoPermissionAdapter();
        } else if (DeviceUtil.isHuawei()) {
            return new HuaweiPermissionAdapter();
        } else if (DeviceUtil.isXiaomi()) {
            return new XiaomiPermissionAdapter();
        } else if (DeviceUtil.isMeizu()) {
            return new MeizuPermissionAdapter();
        } else if (DeviceUtil.isVivo()) {
            return new VivoPermissionAdapter();
        } else if (DeviceUtil.isSamsung()) {
            return new SamsungPermissionAdapter();
        } else if (DeviceUtil.isLetv()) {
            return new LetvPermissionAdapter();
        }
        return new DefaultPermissionAdapter();
    }

    /**
     * Joins the description of every flag set in permissions, in ascending flag order, separated
     * by single spaces. For example 18 (2|16) gives the float window text, a space, then the
     * shortcut text. Zero or unknown bits give an empty string.
     */
    public static String describePermissions(Context context, int permissions) {
        StringBuilder stringBuilder = new StringBuilder();
        if (FlagUtils.hasFlag(permissions, 2)) {
            stringBuilder.append(context.getString(R.string.permission_des_float_window));
        }
        if (FlagUtils.hasFlag(permissions, 4)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(context.getString(R.string.permission_des_lock_screen));
        }
        if (FlagUtils.hasFlag(permissions, 8)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(context.getString(R.string.permission_des_background_activity));
        }
        if (FlagUtils.hasFlag(permissions, 16)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(context.getString(R.string.permission_des_shortcut));
        }
        if (FlagUtils.hasFlag(permissions, 32)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(context.getString(R.string.permission_des_notification));
        }
        return stringBuilder.toString();
    }

    /**
     * Expects exactly one flag, not a combination. 6 or any other unlisted value is reported as
     * granted without any check. Being final, the routing cannot be changed by subclasses, only
     * the individual checks.
     */
    public final ShortcutState checkPermission(Context context, int permission) {
        if (permission == 2) {
            return checkFloatWindow(context);
        } else if (permission == 4) {
            return checkLockScreen(context);
        } else if (permission == 8) {
            return checkBackgroundActivity(context);
        } else if (permission == 16) {
            return checkShortcut(context);
        } else if (permission == 32) {
            return checkNotification(context);
        }
        return ShortcutState.granted(permission);
    }

    /**
     * Vendor hook used by checkOverlayPermission only below API 23. Returning false sends the
     * request straight to app details.
     */
    protected boolean hasLegacyOverlayPermission(Context context) {
        return false;
    }

    protected boolean openAppSettings(Context context) {
        return SettingsLauncher.openAppDetails(context);
    }

    /**
     * The float window is tested as a bit, so any permission value containing 2 opens the overlay
     * screen, while notification must equal 32. Every other case opens the app details screen.
     */
    public boolean requestPermission(Context context, ShortcutState state) {
        if (FlagUtils.hasFlag(state.getPermission(), 2)) {
            return checkOverlayPermission(context);
        } else if (state.getPermission() == 32) {
            return checkNotificationPermission(context);
        }
        return openAppSettings(context);
    }

    /**
     * On API 23+ opens the per-app overlay screen and falls back to app details. Below that it
     * tries the vendor legacy screen first, then app details. The result says whether some screen
     * started, not whether permission was granted.
     */
    private boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            if (SettingsLauncher.startActivitySafely(context, intent))
                return true;
            return openAppSettings(context);
        } else if (hasLegacyOverlayPermission(context) || openAppSettings(context)) {
            return true;
        }
        return false;
    }

    /**
     * Puts both the platform extras (API 26+) and the older app_package and app_uid extras on the
     * notification settings intent. If the launch fails, or building the intent throws, app
     * details is opened instead.
     */
    @SuppressLint("InlinedApi")
    private boolean checkNotificationPermission(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            }
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            return SettingsLauncher.startActivitySafely(context, intent)
                    || openAppSettings(context);
        } catch (Exception exception) {
            DebugConfig.logError("BasePermissionAdapter", exception);
            return openAppSettings(context);
        }
    }

    /**
     * Uses Settings.canDrawOverlays on API 23+ and the app op check below it. A refusal is
     * reported with state 1 and the float window description.
     */
    protected final ShortcutState checkFloatWindow(Context context) {
        boolean granted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = Settings.canDrawOverlays(context);
        } else {
            granted = AppOpsUtil.hasSystemAlertWindow(context);
        }
        if (granted) {
            return ShortcutState.granted(2);
        }
        return ShortcutState.required(1, describePermissions(context, 2), 2);
    }

    protected ShortcutState checkBackgroundActivity(Context context) {
        return ShortcutState.granted(8);
    }

    /**
     * A refusal reports flag 32 as required with state 1.
     */
    protected ShortcutState checkNotification(Context context) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return ShortcutState.required(1, describePermissions(context, 32), 32);
        }
        return ShortcutState.granted(32);
    }

    protected ShortcutState checkShortcut(Context context) {
        return ShortcutState.granted(16);
    }

    /**
     * From API 29 the lock screen also needs overlay drawing. Without it, 4 and 2 are passed to
     * requiredWithAlternative along with the float window description. Below API 29, or with
     * overlay granted, the lock screen counts as granted.
     */
    protected ShortcutState checkLockScreen(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean hasFloat = Settings.canDrawOverlays(context);
            if (!hasFloat) {
                return ShortcutState.requiredWithAlternative(1, describePermissions(context, 2), 4, 2);
            }
        }
        return ShortcutState.granted(4);
    }

}
