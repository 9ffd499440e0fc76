/*
 * Shows a tip about simultaneous playback with a themed header image and one OK button that closes
 * the dialog. On Android API 26 and later the message lists two numbered points; on older versions
 * only the second point is shown.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.square.SquareFactory;
import com.prisario.music.view.square.SquareImageView;

import theme.ColorTheme;

import util.AndroidVersion;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import ui.dialogs.ThemedDialog;

import media.video.music.musicplayer.R;

public class SimultaneousTipDialog extends ThemedDialog implements View.OnClickListener {
    private SquareImageView titleImage;

    public static SimultaneousTipDialog newInstance() {
        return new SimultaneousTipDialog();
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        if ("dialogButtonOK".equals(obj)) {
            // Converts a 4dp corner radius into pixels for the rounded button background.
            int dimensionPixelSize = DensityUtil.dp2px(view.getContext(), 4.0f);
            ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(colorTheme.getThemeColor(), 452984831, dimensionPixelSize));
            return true;
        } else if ("dialogImage".equals(obj)) {
            view.setBackgroundColor(colorTheme.getThemeColor());
            return true;
        }
        return super.applySkin(colorTheme, obj, view);
    }

    @Override
    protected void updateSquare(boolean z) {
        if (titleImage != null) {
            titleImage.setSquare(SquareFactory.create(0, landscape ? 0.24f : 0.3f));
        }
    }

    @Override
    public void onClick(View v) {
        // Only OK has this listener, so any click on it closes the tip.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String message;
        View inflate = layoutInflater.inflate(R.layout.dialog_simultaneous_tip, null);
        titleImage = (SquareImageView) inflate.findViewById(R.id.dialog_title);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        // Builds a two-line numbered message on API 26 and later; older versions get the second
        // message alone.
        if (AndroidVersion.isAtLeast(26)) {
            message = "1、" + activity.getString(R.string.simultaneous_play_dialog_msg_1) + "\n2、" + activity.getString(R.string.simultaneous_play_dialog_msg_2);
        } else {
            message = activity.getString(R.string.simultaneous_play_dialog_msg_2);
        }
        ((TextView) inflate.findViewById(R.id.dialog_message)).setText(message);
        // Applies the header ratio once at creation, after titleImage has been assigned so the
        // null check passes.
        updateSquare(landscape);
        return inflate;
    }

}
