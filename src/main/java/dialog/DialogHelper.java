/*
 * Builds an AppCompatDialog with no title around a content view, applies the params to its window
 * and shows it, returning null without showing when the activity is null or finishing. The params
 * object is registered with DialogHaptics before show, so ConfirmDialog and ListDialogs handlers
 * can find the dialog by it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Shows a plain dialog around a content view with the window settings of its params. Every dialog
 * shown here is tracked by DialogHaptics until it closes.
 */
public class DialogHelper {

    /** Window settings; width and height take pixels, MATCH_PARENT, WRAP_CONTENT, or any other negative value for the default width. */
    public static class DialogParams {
        public View contentView;
        /**
         * -10 is neither MATCH_PARENT (-1) nor WRAP_CONTENT (-2), so resolveWidth turns it into
         * the default width.
         */
        public int width = -10;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public float dimAmount = 0.5f;
        public Drawable background;
        public int softInputMode;
    }

    public static Dialog show(Activity activity, DialogParams params) {
        return show(activity, params, params.contentView);
    }

    static Dialog show(Activity activity, DialogParams params, View contentView) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCancelable(params.cancelable);
        // Outside touches can cancel the dialog only when it is cancelable at all.
        dialog.setCanceledOnTouchOutside(params.cancelable && params.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // Without a background of its own the window becomes opaque white.
            window.setBackgroundDrawable(params.background != null ? params.background : new ColorDrawable(0xFFFFFFFF));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = resolveWidth(activity, params.width);
            attributes.height = params.height;
            attributes.dimAmount = params.dimAmount;
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (params.softInputMode != 0) {
                window.setSoftInputMode(params.softInputMode);
            }
        }
        // Tracking sets the dialog's dismiss listener, replacing any set before; doing it before
        // show covers the whole time the dialog is up.
        DialogHaptics.track(dialog, params);
        dialog.show();
        return dialog;
    }

    private static int resolveWidth(Activity activity, int width) {
        if (width >= 0 || width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return width;
        }
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The default is 85% of the shorter screen side, so it stays the same on rotation: a 1080
        // by 2340 screen gives 918 pixels.
        return (int) (Math.min(w, h) * 0.85f);
    }
}
