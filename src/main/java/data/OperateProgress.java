/*
 * Builds a non-cancelable dialog holding a spinning ProgressBar whose message comes from
 * getMessage, null here, so subclasses supply text by overriding it. Dismiss always clears the
 * held dialog.
 */
package data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/** Shows a progress dialog over the screen while file operations run. */
public class OperateProgress {
    private AlertDialog dialog;

    protected String getMessage() {
        return null;
    }

    public void show(Context context) {
        // Non-Activity or finishing contexts show nothing and leave dialog null, so dismiss then
        // does nothing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new AlertDialog.Builder(context).setView(new ProgressBar(context)).setMessage(getMessage()).setCancelable(false).create();
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
