package app.music.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import util.ContextUtil;

/**
 * Helper class for RTL layout support in TextViews.
 * <p>
 * This class encapsulates the common pattern of setting up TextView alignment,
 * text direction, and gravity for right-to-left (RTL) languages.
 * </p>
 *
 * @see ContextUtil#isRtl(android.content.Context)
 */
public class RtlTextUtil {

    /**
     * Applies RTL alignment to one or more TextViews.
     * <p>
     * For each TextView in a RTL layout, this method:
     * <ul>
     *     <li>Sets {@code textAlignment} to {@link View#TEXT_ALIGNMENT_TEXT_START}</li>
     *     <li>Sets {@code textDirection} to {@link View#TEXT_DIRECTION_RTL}</li>
     *     <li>Sets {@code gravity} to {@link Gravity#START} | {@link Gravity#CENTER_VERTICAL}</li>
     * </ul>
     * </p>
     *
     * @param textViews the TextView(s) to apply RTL alignment to
     * @see ContextUtil#isRtl(android.content.Context)
     */
    public static void applyRtlAlignment(TextView... textViews) {
        // Empty input does nothing. LTR views are left untouched, so settings applied earlier to a
        // reused view stay in place.
        for (TextView textView : textViews) {
            // Apply RTL settings if the context is in RTL mode
            if (ContextUtil.isRtl(textView.getContext())) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                // START resolves to the right edge in RTL.
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        }
    }
}
