/*
 * Builder takes the activity, request code and permissions at once and an optional rationale
 * later; build copies them into the request's final fields, which PermissionManager reads from
 * within the package.
 */
package permission;

import android.app.Activity;

/** What to ask for: the permissions, the request code, and the text shown before asking again. */
public class PermissionRequest {
    final Activity activity;
    final int requestCode;
    final String[] permissions;
    /**
     * Null unless setRationale was called; PermissionManager then asks without a dialog.
     */
    final CharSequence rationale;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        permissions = builder.permissions;
        rationale = builder.rationale;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private CharSequence rationale;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        /**
         * Returns the same builder so calls can be chained.
         */
        public Builder setRationale(CharSequence rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
