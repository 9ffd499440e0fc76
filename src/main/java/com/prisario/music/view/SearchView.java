/*
 * Wraps a single-line EditText with no background in a FrameLayout and passes its input to one
 * OnQueryTextListener. Each text change goes to onQueryTextChange after it is applied. An editor
 * action goes to onQueryTextSubmit with the whole text. When no listener is set, edits are ignored
 * and the editor action is not consumed.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import media.video.music.musicplayer.R;

/**
 * The search box of the search screen's toolbar: reports each change of its text, and the search
 * key as a submit.
 */
public class SearchView extends FrameLayout {
    private final EditText editText;
    private OnQueryTextListener listener;

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    public SearchView(Context context) {
        super(context);
        editText = new AppCompatEditText(context);
        editText.setSingleLine(true);
        editText.setHint(R.string.search_hint);
        // This shows a search key on the soft keyboard. The listener below never checks actionId,
        // so any editor action counts as a submit.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setBackground(null);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // This also fires for text changed from code, such as setText, not only for
                    // typing.
                    listener.onQueryTextChange(s.toString());
                }
            }
        });
        // The listener's result tells the editor whether the action was handled. When it is false,
        // the editor's default handling goes ahead.
        editText.setOnEditorActionListener((v, actionId, event) ->
                listener != null && listener.onQueryTextSubmit(editText.getText().toString()));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }
}
