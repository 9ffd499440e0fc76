/*
 * A builder with chainable setters for a toast's text, style and position; style and position
 * start as default instances.
 */
package toast;

import android.content.Context;

/** A toast's text, style and position for ToastHelper. */
public class ToastOptions {
    final Context context;
    String text;
    ToastStyle style = new ToastStyle();
    ToastPosition position = new ToastPosition();

    public ToastOptions(Context context) {
        // Keeps only the application context, so the options do not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public ToastOptions setText(String text) {
        this.text = text;
        return this;
    }

    public ToastOptions setStyle(ToastStyle style) {
        this.style = style;
        return this;
    }

    public ToastOptions setPosition(ToastPosition position) {
        this.position = position;
        return this;
    }
}
