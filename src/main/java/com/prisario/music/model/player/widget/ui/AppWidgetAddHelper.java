/*
 * Lets an activity ask the launcher to pin one of the app's widgets, showing AddWidgetDialog when
 * pinning isn't used or fails. On API 26+ with pin support, requestAddWidget hands the launcher a
 * PendingIntent that broadcasts "com.prisario.music.action_widget_add_success".
 * AppWidgetResultReceiver shows a success toast when that broadcast arrives, but only while it is
 * registered. So registerResultReceiver must run before the user confirms the pin, and
 * unregisterResultReceiver releases it afterwards.
 */
package com.prisario.music.model.player.widget.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.dialog.AddWidgetDialog;

import com.prisario.music.activity.base.BaseActivity;

import util.ContextUtil;
import util.DeviceUtil;
import util.PendingIntentFlags;
import util.ToastUtil;

import media.video.music.musicplayer.R;

import intent.IntentParser;

public class AppWidgetAddHelper {

    /**
     * Reacts only to the success action and ignores every other action it receives.
     */
    public static class AppWidgetResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String str = "com.prisario.music.action_widget_add_success";
            if (str.equals(IntentParser.getAction(intent))) {
                ToastUtil.show(context, R.string.dlg_add_widget_success, 0);
            }
        }
    }

    private final BaseActivity activity;
    private AppWidgetResultReceiver resultReceiver;

    public AppWidgetAddHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void requestAddWidget(Class<? extends AppWidgetProvider> cls) {
        // For devices whose brand is in this list, the pin request is never tried, and the dialog
        // is shown at once.
        if (DeviceUtil.isBrandIn("xiaomi", "flyme", "vivo", "coolpad", "oppo")) {
            new AddWidgetDialog().show(this.activity.getSupportFragmentManager(), (String) null);
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.activity);

        if (Build.VERSION.SDK_INT >= 26
                && appWidgetManager.isRequestPinAppWidgetSupported()) {
            ComponentName componentName = new ComponentName(this.activity, cls);
            Intent intent = new Intent("com.prisario.music.action_widget_add_success");
            intent.setPackage(this.activity.getPackageName());

            // The request code is the current time in milliseconds truncated to int. It differs
            // between calls made at different milliseconds, so each request gets its own
            // PendingIntent rather than matching an earlier one.
            if (appWidgetManager.requestPinAppWidget(componentName, null,
                    PendingIntent.getBroadcast(this.activity, (int) System.currentTimeMillis(),
                            intent, PendingIntentFlags.getFlags()))) {
                // A true result means the launcher accepted the request, and the toast arrives
                // later through the broadcast. A false result falls through to the dialog.
                return;
            }
        }
        new AddWidgetDialog().show(this.activity.getSupportFragmentManager(), (String) null);
    }

    public void registerResultReceiver() {
        // The null check makes repeated registration a no-op. Unregistering clears the field, so a
        // later call registers a fresh receiver.
        if (this.resultReceiver == null) {
            this.resultReceiver = new AppWidgetResultReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.prisario.music.action_widget_add_success");
            ContextUtil.registerReceiver(this.activity, this.resultReceiver, intentFilter, true);
        }
    }

    public void unregisterResultReceiver() {
        // Guarded by the field, so calling this without a prior registration, or twice in a row,
        // does nothing.
        if (this.resultReceiver != null) {
            this.activity.unregisterReceiver(this.resultReceiver);
            this.resultReceiver = null;
        }
    }
}
