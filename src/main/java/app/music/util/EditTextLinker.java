/*
 * Chains EditTexts so that a line break typed or pasted into one field moves input to the next.
 * The break is stripped, focus moves to the following field with the cursor at the end, and on the
 * last field the keyboard is hidden instead.
 */
package app.music.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import util.KeyboardHelper;

public class EditTextLinker {
    public static void linkEditTexts(EditText... fields) {
        for (int i = 0; i < fields.length; i++) {
            EditText current = fields[i];
            // Only the last field has no next field, which sends it to the keyboard-hiding branch.
            EditText next = (i < fields.length - 1) ? fields[i + 1] : null;

            current.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newText = s.toString();
                    // Replacing the text fires afterTextChanged again, but the new text has no
                    // line breaks, so the second pass does nothing and no loop forms.
                    if (newText.contains("\r") || newText.contains("\n")) {
                        // 移除回车换行符
                        newText = newText.replace("\r", "").replace("\n", "");
                        current.setText(newText);
                        current.clearFocus();
                        if (next != null) {
                            next.requestFocus();
                            // Puts the cursor after any text already in the next field.
                            next.setSelection(next.getText().length());
                        } else {
                            KeyboardHelper.hide(current, current.getContext());
                        }
                    }
                }
            });
        }
    }
}
