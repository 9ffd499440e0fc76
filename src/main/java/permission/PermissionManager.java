package permission;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.app.AlertDialog;

import androidx.core.app.ActivityCompat;

/**
 * Asks for a request's permissions; when the system wants a reason first, the rationale is shown
 * and the request follows its confirmation. The answer reaches the activity's
 * onRequestPermissionsResult.
 */
public class PermissionManager {

    public static void request(final PermissionRequest request) {
        boolean explain = false;
        for (String permission : request.permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permission);
        }
        if (explain && request.rationale != null) {
            new AlertDialog.Builder(request.activity).setMessage(request.rationale).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ask(request)).show();
        } else {
            ask(request);
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private static void ask(PermissionRequest request) {
        ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
    }
}
