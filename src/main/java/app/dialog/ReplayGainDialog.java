/*
 * Edits two replay-gain preamp values, one for tracks with gain tags and one for tracks without,
 * each over -15 to 15 on its own seek bar with a dB label. onCreateView maps the saved preferences
 * onto the bars, and onProgressChanged rewrites the label of whichever bar moved. OK reads both
 * bars, saves them together, pushes them to AudioController's preamp listeners and closes. Cancel
 * closes without saving, and Reset only moves both bars to their midpoint, so its result is saved
 * only if OK is pressed afterwards.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import java.util.HashMap;
import java.util.Map;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import app.music.util.AppPreferences;

import math.MathUtils;

import audio.PreampListener;

import theme.ColorTheme;

import util.DrawableUtil;

import ui.dialogs.ThemedDialog;

public class ReplayGainDialog extends ThemedDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Both bars share this dialog as listener, so onProgressChanged uses identity to pick which
     * label to update.
     */
    private SeekBar withTagSeek, withoutTagSeek;
    private TextView withTagText, withoutTagText;

    public static ReplayGainDialog newInstance() {
        return new ReplayGainDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_replay_gain_preamp, null);
        this.withTagText = view.findViewById(R.id.with_tag_text);
        this.withoutTagText = view.findViewById(R.id.without_tag_text);
        this.withTagSeek = view.findViewById(R.id.with_tag_seek);
        this.withTagSeek.setOnSeekBarChangeListener(this);
        this.withoutTagSeek = view.findViewById(R.id.without_tag_seek);
        this.withoutTagSeek.setOnSeekBarChangeListener(this);

        // A saved value goes through normalize over -15..15, then is scaled by the bar max and
        // truncated to an int, so a fractional position rounds toward zero.
        float withTag = MathUtils.normalize(-15, 15, AppPreferences.getInstance().getFloat("preamp_with_tag", 0));
        withTagSeek.setProgress((int) (withTag * withTagSeek.getMax()), false);

        float withoutTag = MathUtils.normalize(-15, 15, AppPreferences.getInstance().getFloat("preamp_without_tag", 0));
        withoutTagSeek.setProgress((int) (withoutTag * withoutTagSeek.getMax()), false);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rounded to one decimal for display only: 3.14 becomes 31.4, which rounds to 31 and gives
        // "+3.1dB". Zero shows "0.0dB" with no sign, and a negative value carries its own minus.
        float value = MathUtils.interpolate(-15, 15, (float) progress / seekBar.getMax());
        value = Math.round(value * 10) / 10f;
        String text = (value > 0 ? "+" : "") + value + "dB";
        if (seekBar == withTagSeek) {
            withTagText.setText(text);
        } else if (seekBar == withoutTagSeek) {
            withoutTagText.setText(text);
        }
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object data, View view) {
        if ("dialogSeekBar".equals(data)) {
            // Returns true for this tag even when the view is not a SeekBar, so such a view is not
            // passed on to the base dialog.
            if (view instanceof SeekBar) {
                ((SeekBar) view).setThumbColor(theme.getAccentColor());
                ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getBackgroundColor(), theme.getAccentColor(), 4));
            }
            return true;
        }
        return super.applySkin(theme, data, view);
    }

    private float getPreampValue(SeekBar seekBar) {
        // Unlike the label in onProgressChanged, this value is not rounded, so the saved preamp
        // can differ slightly from the displayed dB text.
        return MathUtils.interpolate(-15, 15, (float) seekBar.getProgress() / seekBar.getMax());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_ok) {
            final float withTag = getPreampValue(withTagSeek);
            final float withoutTag = getPreampValue(withoutTagSeek);
            Map<String, Object> map = new HashMap<>();
            map.put("preamp_with_tag", withTag);
            map.put("preamp_without_tag", withoutTag);
            // Both values are written in a single putValues call.
            AppPreferences.getInstance().putValues(map);
            // The predicate is evaluated per PreampListener and reports whether that listener's
            // values changed.
            AudioController.getInstance().updatePreamp(item -> hasPreampChanged(withTag, withoutTag, item), false);
            dismiss();
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_reset) {
            // Integer halving of the max, so an odd max lands one step below the exact middle.
            withTagSeek.setProgress(withTagSeek.getMax() / 2);
            withoutTagSeek.setProgress(withoutTagSeek.getMax() / 2);
        }
    }

    private static boolean hasPreampChanged(float withTag, float withoutTag, PreampListener item) {
        // both calls always run, no short-circuit
        boolean withTagChanged = item.setWithTag(withTag);
        boolean withoutTagChanged = item.setWithoutTag(withoutTag);
        // True when either setter reports a change, so a listener whose with-tag value alone
        // changed still counts as changed.
        return withTagChanged || withoutTagChanged;
    }
}
