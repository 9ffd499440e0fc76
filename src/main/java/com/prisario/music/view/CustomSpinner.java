/*
 * Acts as a spinner built on a text view. setSelection shows the entry at a position. A tap builds
 * a new ListPopupWindow anchored under the view. Picking a row dismisses the popup, shows that
 * entry and forwards the click to the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * Shows the chosen entry; a tap opens the list of entries, and picking one shows it and tells the
 * item click listener.
 */
public class CustomSpinner extends AppCompatTextView {
    /**
     * An empty array lets setSelection and the popup work before setEntries is called.
     */
    private String[] entries = new String[0];
    private AdapterView.OnItemClickListener listener;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showEntries());
    }

    public void setEntries(String[] entries) {
        // The shown text is not updated, so call setSelection afterwards.
        this.entries = entries;
    }

    public void setSelection(int position) {
        // A position out of range clears the text.
        setText(position >= 0 && position < entries.length ? entries[position] : null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void showEntries() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        // The adapter is built from the current entries on each opening, so a setEntries call
        // takes effect the next time the popup opens.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setAnchorView(this);
        // A modal popup takes outside touches to dismiss itself instead of passing them to views
        // underneath.
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setSelection(position);
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }
}
