/*
 * Asks whether to resume playback and offers a box to stop asking; OK starts playback and cancel
 * only closes. A static isShowing flag keeps a single copy up: it is set when the content view is
 * built and cleared when the view is destroyed, and show is skipped while it is set. If playback
 * starts some other way while the dialog is open, the dialog closes itself.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;

import app.music.util.AppPreferences;

import theme.ColorTheme;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import ui.dialogs.ThemedDialog;

public class ResumePlayDialog extends ThemedDialog implements View.OnClickListener {
    /**
     * Static, so the flag is shared by all instances and tells any caller whether a copy is
     * already up.
     */
    public static boolean isShowing;
    private ImageView extraSelect;

    public static ResumePlayDialog newInstance() {
        return new ResumePlayDialog();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        super.onPlayStateChanged(playing);
        if (playing) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resume_play, null);
        this.extraSelect = (ImageView) view.findViewById(R.id.dialog_extra_select);
        view.findViewById(R.id.dialog_extra_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        isShowing = true;
        return view;
    }

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object type, View view) {
        int color;
        if ("dialogResumePlayIcon".equals(type)) {
            ((ImageView) view).setImageResource(theme.isLight() ? R.drawable.ic_dialog_resume_play_w : R.drawable.ic_dialog_resume_play);
            return true;
        } else if ("dialogSelectBox".equals(type)) {
            color = theme.isLight() ? 1291845632 : -2130706433;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(color, theme.getThemeColor()));
            }
            return true;
        } else if ("dialogMessage".equals(type)) {
            color = theme.isLight() ? Integer.MIN_VALUE : -1711276033;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(color, theme.getThemeColor()));
            }
            return true;
        } else if ("dialogButtonCancel".equals(type)) {
            int pressedColor = theme.isLight() ? 436207616 : 452984831;
            int normalColor = theme.isLight() ? 218103808 : 872415231;
            int round = DensityUtil.dp2px(view.getContext(), 48.0f);
            int textColor = theme.isLight() ? -1979711488 : -1;
            ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(normalColor, pressedColor, round));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
            return true;
        } else if (!"dialogButtonResume".equals(type)) {
            return super.applySkin(theme, type, view);
        } else {
            int round = DensityUtil.dp2px(view.getContext(), 48.0f);
            ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(theme.getThemeColor(), 452984831, round));
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.dialog_button_cancel) {
            if (id != R.id.dialog_button_ok) {
                if (id == R.id.dialog_extra_layout) {
                    this.extraSelect.setSelected(!this.extraSelect.isSelected());
                    return;
                }
                return;
            }
            dismiss();
            if (this.extraSelect.isSelected()) {
                AppPreferences.getInstance().putBoolean("resume_play_dialog", false);
            }
            AudioController.getInstance().play();
        } else {
            dismiss();
            if (this.extraSelect.isSelected()) {
                AppPreferences.getInstance().putBoolean("resume_play_dialog", false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }

    @Override
    public void show(FragmentManager manager, String str) {
        if (!isShowing) {
            super.show(manager, str);
        }
    }
}
