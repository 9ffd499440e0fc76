// Stand-in for the maker's private library dialog (com.lb.library.permission.SettingsDialog): asks
// the user to grant a refused permission in the system settings. OK opens the app's settings page
// for a result under the request code; cancel closes the screen, as the permission stays refused.
package com.lb.library.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsDialog {
    private final Builder builder;

    private SettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = builder.activity;
        new AlertDialog.Builder(activity).setMessage(builder.rationale).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivityForResult(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)),
                        builder.requestCode))
                .setNegativeButton(android.R.string.cancel, (d, w) -> activity.finish())
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private CharSequence rationale;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(CharSequence rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(this);
        }
    }
}
