/*
 * Posts toast building to a main-looper handler, so show can be called from any thread. The toast
 * view is a TextView on a rounded GradientDrawable built from the options' style and placed by
 * their position.
 */
package toast;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/** Shows a styled toast; callable from any thread (it shows on the main thread). */
public class ToastHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final ToastOptions options) {
        handler.post(() -> {
            GradientDrawable background = new GradientDrawable();
            background.setColor(options.style.backgroundColor);
            background.setCornerRadius(options.style.cornerRadius);
            TextView text = new TextView(options.context);
            text.setBackground(background);
            int padding = options.style.padding;
            // Side padding is three times the top and bottom padding; e.g. padding 10 gives 30
            // left and right and 10 above and below.
            text.setPadding(padding * 3, padding, padding * 3, padding);
            text.setTextColor(0xFFFFFFFF);
            text.setText(options.text);
            Toast toast = new Toast(options.context);
            toast.setView(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(options.position.gravity, 0, options.position.yOffset);
            toast.show();
        });
    }
}
