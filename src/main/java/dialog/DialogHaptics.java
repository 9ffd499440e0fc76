package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the dialogs shown by DialogHelper (confirm, list and waiting dialogs) and closes them, from
 * any thread (a dialog closes on its own thread).
 */
public class DialogHaptics {

    private static final Map<Object, Dialog> SHOWN = new IdentityHashMap<>();

    static synchronized void track(final Dialog dialog, final Object params) {
        final DialogInterface.OnDismissListener own = params instanceof ConfirmDialog.ConfirmDialogBuilder
                ? ((ConfirmDialog.ConfirmDialogBuilder) params).dismissListener : null;
        dialog.setOnDismissListener(d -> {
            synchronized (DialogHaptics.class) {
                if (SHOWN.get(params) == dialog) {
                    SHOWN.remove(params);
                }
            }
            if (own != null) {
                own.onDismiss(d);
            }
        });
        SHOWN.put(params, dialog);
    }

    static synchronized Dialog get(Object params) {
        return SHOWN.get(params);
    }

    /** Closes every dialog still showing. */
    public static synchronized void performHaptic() {
        for (Dialog dialog : new ArrayList<>(SHOWN.values())) {
            dialog.dismiss();
        }
        SHOWN.clear();
    }

    /** Closes the dialog shown with these params. */
    public static synchronized void dismiss(Activity activity, Object params) {
        Dialog dialog = SHOWN.remove(params);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
