/*
 * Builds a themed confirm dialog with title, message and OK/Cancel texts. Only OK has a listener:
 * it plays a haptic, turns the lock-screen preference off and finishes the activity.
 */
package app.lock;

import android.app.Activity;

import app.music.util.AppPreferences;
import app.music.util.ThemeConfigFactory;
import dialog.ConfirmDialog;
import dialog.DialogHaptics;
import media.video.music.musicplayer.R;

/**
 * Asks whether to turn the lock screen off; yes turns it off and closes the lock screen.
 */
public class LockDialogUtil {

    public static void show(final Activity activity) {
        ConfirmDialog.ConfirmDialogBuilder builder = ThemeConfigFactory.createDefaultMiniConfig(activity);
        builder.title = activity.getString(R.string.lock_dialog_title);
        builder.message = activity.getString(R.string.lock_dialog_message);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHaptics.performHaptic();
            // The preference is turned off before finish, so the setting is already saved when the
            // lock screen closes.
            AppPreferences.getInstance().setLockScreen(false);
            activity.finish();
        };
        ConfirmDialog.show(activity, builder);
    }
}
