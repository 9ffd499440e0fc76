/*
 * Fills the shared dialog_common layout from a ConfirmDialogBuilder and hands the view to
 * DialogHelper, which shows it and registers it with DialogHaptics under the builder object
 * itself. Buttons find their dialog at click time through DialogHaptics with that builder as key,
 * so the same builder object must reach both show and the click. ListDialogs reuses buildView to
 * put its list into the same layout.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import media.video.music.musicplayer.R;

/**
 * A dialog with a title, a message or a content view, and up to three buttons. A button with a
 * listener leaves closing to it; a button without one closes the dialog.
 */
public class ConfirmDialog {

    /**
     * Text fields left null hide their views; colors are ARGB ints, and button backgrounds apply
     * only when set, the neutral button taking none.
     */
    public static class ConfirmDialogBuilder extends DialogHelper.DialogParams {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public String neutralText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener neutralListener;
        public DialogInterface.OnDismissListener dismissListener;
        public int titleColor = 0xDE000000;
        public int messageColor = 0x8A000000;
        public int positiveTextColor = 0xFF2196F3;
        public int negativeTextColor = 0xFF2196F3;
        public int neutralTextColor = 0xFF2196F3;
        public Drawable positiveBackground;
        public Drawable negativeBackground;

        /**
         * The context is not read; each call returns a fresh builder with the default colors and
         * DialogParams window settings.
         */
        public static ConfirmDialogBuilder create(Context context) {
            return new ConfirmDialogBuilder();
        }
    }

    public static Dialog show(Activity activity, ConfirmDialogBuilder builder) {
        return DialogHelper.show(activity, builder, buildView(activity, builder, null));
    }

    /** Puts the title, message, extra view and buttons into the common layout. */
    static View buildView(Activity activity, final ConfirmDialogBuilder builder, View extra) {
        // The view is inflated without a parent, because DialogHelper later makes it the dialog's
        // content view.
        View root = activity.getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView title = root.findViewById(R.id.dialog_title);
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        // Only null collapses the title with GONE so it takes no space; an empty string still
        // leaves the view visible.
        title.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        TextView message = root.findViewById(R.id.dialog_message);
        message.setText(builder.message);
        message.setTextColor(builder.messageColor);
        message.setVisibility(builder.message == null ? View.GONE : View.VISIBLE);
        FrameLayout content = root.findViewById(R.id.dialog_content);
        // An extra view, such as the list from ListDialogs, takes the place of builder.contentView
        // instead of being added next to it.
        View inner = extra != null ? extra : builder.contentView;
        if (inner != null) {
            // A view still attached elsewhere, for example from an earlier showing of the same
            // builder, is detached first, since addView throws for a child that already has a
            // parent.
            if (inner.getParent() instanceof ViewGroup) {
                ((ViewGroup) inner.getParent()).removeView(inner);
            }
            content.addView(inner);
        }
        bindButton(root.findViewById(R.id.dialog_button_positive), builder.positiveText, builder.positiveTextColor,
                builder.positiveBackground, builder.positiveListener, DialogInterface.BUTTON_POSITIVE, builder);
        bindButton(root.findViewById(R.id.dialog_button_negative), builder.negativeText, builder.negativeTextColor,
                builder.negativeBackground, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE, builder);
        bindButton(root.findViewById(R.id.dialog_button_neutral), builder.neutralText, builder.neutralTextColor,
                null, builder.neutralListener, DialogInterface.BUTTON_NEUTRAL, builder);
        return root;
    }

    /**
     * which is the DialogInterface button constant passed on to the listener; key is the builder
     * the dialog is tracked under.
     */
    private static void bindButton(View view, String text, int color, Drawable background,
                                   final DialogInterface.OnClickListener listener, final int which, final Object key) {
        TextView button = (TextView) view;
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setTextColor(color);
        if (background != null) {
            button.setBackground(background);
        }
        button.setOnClickListener(v -> {
            // Looked up on every click rather than captured, since the dialog is created after
            // this view; once the dialog has closed and left DialogHaptics this is null, and a
            // listener then receives null.
            Dialog dialog = DialogHaptics.get(key);
            if (listener != null) {
                listener.onClick(dialog, which);
            } else if (dialog != null) {
                dialog.dismiss();
            }
        });
    }
}
