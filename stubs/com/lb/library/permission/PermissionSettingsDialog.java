// Stand-in for the maker's private library (com.lb.library.permission.PermissionSettingsDialog):
// shows the given confirm dialog; its positive button opens the app's settings page for a result
// under the request code.
package com.lb.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import dialog.ConfirmDialog;

public class PermissionSettingsDialog {

    private final Builder builder;

    private PermissionSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = builder.activity;
        ConfirmDialog.ConfirmDialogBuilder config = builder.config != null ? builder.config
                : ConfirmDialog.ConfirmDialogBuilder.create(activity);
        if (config.positiveText == null) config.positiveText = activity.getString(android.R.string.ok);
        if (config.negativeText == null) config.negativeText = activity.getString(android.R.string.cancel);
        config.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)), builder.requestCode);
        };
        ConfirmDialog.show(activity, config);
    }

    public static class Builder {
        private final Activity activity;
        private ConfirmDialog.ConfirmDialogBuilder config;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogConfig(ConfirmDialog.ConfirmDialogBuilder config) {
            this.config = config;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }
}
