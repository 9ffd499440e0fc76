/*
 * Replaces the background-start and shortcut checks with app-op queries. Each check returns either
 * granted or status 1 (required), carrying flag 8 or 16 and, when required, its description.
 */
package app.permission;

import android.content.Context;

/**
 * Vendor adapter: background start and shortcut install are app-ops on these devices.
 */
class XiaomiPermissionAdapter extends PermissionAdapter {

    @Override
    protected ShortcutState checkBackgroundActivity(Context context) {
        if (AppOpsUtil.canStartBackgroundActivity(context)) {
            return ShortcutState.granted(8);
        }
        // The same flag is carried whether the result is granted or required, so callers can
        // request it directly.
        return ShortcutState.required(1, describePermissions(context, 8), 8);
    }

    @Override
    protected ShortcutState checkShortcut(Context context) {
        if (AppOpsUtil.canInstallShortcut(context)) {
            return ShortcutState.granted(16);
        }
        return ShortcutState.required(1, describePermissions(context, 16), 16);
    }
}
