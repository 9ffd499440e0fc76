/*
 * Lets the user set shake sensitivity with a seek bar and minus/plus buttons, showing the value
 * counted from 1. The level is stored as the fraction progress divided by max. Only OK saves that
 * fraction to preferences, applies it to the audio engine and sends ShakeChangedEvent. Reset and
 * the step buttons only move the bar until OK is pressed.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.view.SeekBar;

import theme.ColorTheme;

import util.DrawableUtil;
import util.ViewUtil;

import playback.control.AudioEngine;

import app.music.util.AppPreferences;

import ui.dialogs.ThemedDialog;

import media.video.music.musicplayer.R;

public class ShakeLevelDialog extends ThemedDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView shakeLevelText;
    private SeekBar shakeSeekBar;

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    /**
     * Saves the level first, then applies it to the engine, then announces the change so listeners
     * read the stored value.
     */
    private void setShakeLevel(float level) {
        AppPreferences.getInstance().setShakeLevel(level);
        AudioEngine.getInstance().setShakeLevel(level);
        activity.dispatchEvent(new ShakeChangedEvent());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows the level counted from 1, so progress 0 is displayed as "1".
        shakeLevelText.setText(String.valueOf(progress + 1));
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        // Returns true for both tags even when the view is not of the expected type, so the base
        // class never styles those views.
        if ("dialogImageThemeButton".equals(obj)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorTheme.getThemeColor()));
                ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, colorTheme.getSecondaryColor()));
            }
            return true;
        } else if ("dialogSeekBar".equals(obj)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(colorTheme.getThemeColor());
                // The progress drawable uses the secondary colour for the track and the theme
                // colour for progress, with a size argument of 4.
                seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(colorTheme.getSecondaryColor(), colorTheme.getThemeColor(), 4));
            }
            return true;
        }
        return super.applySkin(colorTheme, obj, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // Converts to a fraction; for example, progress 7 with max 10 saves 0.7.
                setShakeLevel(shakeSeekBar.getProgress() / (float) shakeSeekBar.getMax());
                dismiss();
                break;
            case R.id.dialog_button_reset:
                // Resets to half the range with truncation: max 10 gives 5, and max 9 gives 4.
                shakeSeekBar.setProgress((int) (shakeSeekBar.getMax() * 0.5f), false);
                break;
            case R.id.shake_level_minus:
                // Minus and plus step by one and are clamped to 0 and max.
                shakeSeekBar.setProgress(Math.max(0, shakeSeekBar.getProgress() - 1), false);
                break;
            case R.id.shake_level_plus:
                shakeSeekBar.setProgress(Math.min(shakeSeekBar.getMax(), shakeSeekBar.getProgress() + 1), false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_level, null);
        shakeLevelText = (TextView) view.findViewById(R.id.shake_level_number);
        shakeSeekBar = (SeekBar) view.findViewById(R.id.shake_level_seek);
        shakeSeekBar.setOnSeekBarChangeListener(this);
        float shakeLevel = AppPreferences.getInstance().getShakeLevel();
        // Turns the stored fraction back into progress, truncating; for example, 0.75 with max 10
        // gives 7.
        shakeSeekBar.setProgress((int) (shakeLevel * shakeSeekBar.getMax()), false);
        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    /**
     * Carries no data, so receivers read the new level from preferences or the engine.
     */
    public static class ShakeChangedEvent {

    }
}
