package app.permission;

/**
 * Result of a special-permission check: status 0 granted, 1 required, 2 unknown; the permission
 * flags to request and their description.
 */
public class ShortcutState {
    private final int status;
    private final String permissionName;
    private final int permission;

    private ShortcutState(int status, String permissionName, int permission) {
        this.status = status;
        this.permissionName = permissionName;
        this.permission = permission;
    }

    public static ShortcutState granted(int permission) {
        return new ShortcutState(0, null, permission);
    }

    public static ShortcutState required(int status, String permissionName, int permission) {
        return new ShortcutState(status, permissionName, permission);
    }

    /**
     * The alternative flag also grants the permission, so both are requested (e.g. 4 | 2).
     */
    public static ShortcutState requiredWithAlternative(int status, String permissionName, int permission, int alternative) {
        return new ShortcutState(status, permissionName, permission | alternative);
    }

    public int getStatus() {
        return status;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public int getPermission() {
        return permission;
    }
}
