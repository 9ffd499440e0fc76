/*
 * Picks the storage permissions for reading videos on the running Android version and checks that
 * each one is granted.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/** Permission groups: 2 = reading the device's videos. */
public class PermissionUtil {

    public static String[] getPermissions(int group) {
        // From API 33 media access is split by type, so only the video permission is asked for.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
        }
        // Up to API 28 the write permission is asked for as well.
        if (Build.VERSION.SDK_INT <= 28) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Context context, int group) {
        for (String permission : getPermissions(group)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
