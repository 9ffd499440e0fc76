package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import media.video.music.musicplayer.R;

import ui.dialogs.ThemedDialog;

/** Tells how to add a widget from the launcher, where the app cannot ask the launcher to pin one. */
public class AddWidgetDialog extends ThemedDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_widget, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
