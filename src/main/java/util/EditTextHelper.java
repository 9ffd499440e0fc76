/*
 * Reads, limits and colours an EditText. applyColors derives the hint, selection and underline
 * colours from a text colour and an accent. It then calls setLineColors for the underline and
 * tints the cursor where the platform allows it.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

public final class EditTextHelper {

    private EditTextHelper() {
    }

    public static String getText(EditText editText, boolean trim) {
        // A null Editable gives an empty string, so the result is never null.
        String text = editText.getText() == null ? "" : editText.getText().toString();
        return trim ? text.trim() : text;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces any filters already set on the field, not only an earlier length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** Text in textColor, hint at half its alpha; underline and cursor in accentColor. */
    public static void applyColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        // Alpha 128 of 255 is about half opacity; the highlight's 96 is about 38 percent.
        editText.setHintTextColor(ColorUtils.setAlphaComponent(textColor, 128));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(accentColor, 96));
        setLineColors(editText, ColorUtils.setAlphaComponent(textColor, 128), accentColor);
        // getTextCursorDrawable exists only from Android 10, so older versions keep the theme
        // cursor. mutate keeps the tint from reaching a drawable shared with other fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                cursor = cursor.mutate();
                cursor.setTint(accentColor);
                editText.setTextCursorDrawable(cursor);
            }
        }
    }

    /** Underline in lineColor, in accentColor while focused. */
    public static void setLineColors(EditText editText, int lineColor, int accentColor) {
        // The focused set comes first and the empty set matches every other state, so the accent
        // shows only while focused.
        ViewCompat.setBackgroundTintList(editText, new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {}}, new int[]{accentColor, lineColor}));
    }
}
