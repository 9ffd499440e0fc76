/*
 * Receives whether a requested permission ended up permitted.
 */
package app.permission;

public interface PermissionCallback {
    void onResult(boolean permitted);
}
