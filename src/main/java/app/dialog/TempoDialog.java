/*
 * Shows two seek bars for playback speed and pitch, starts them from the values PlayParamHelper
 * holds, and sends each drag by the user to AudioController right away. The labels always show
 * PlayParamHelper.fromValue of each bar's progress as a fraction of its maximum. Reset puts both
 * bars at half their range and sets both values to 1; OK closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import media.video.music.musicplayer.R;
import playback.control.AudioController;
import playback.control.PlayParamHelper;
import ui.dialogs.ThemedDialog;

/** Speed and pitch of playback, each from 0.5x to 2x; changes apply and are saved at once. */
public class TempoDialog extends ThemedDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar speedBar;
    private SeekBar pitchBar;
    private TextView speedText;
    private TextView pitchText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tempo, container, false);
        speedBar = view.findViewById(R.id.tempo_speed_seek);
        pitchBar = view.findViewById(R.id.tempo_pitch_seek);
        speedText = view.findViewById(R.id.tempo_speed_text);
        pitchText = view.findViewById(R.id.tempo_pitch_text);
        PlayParamHelper.Event params = PlayParamHelper.getParams();
        // The bars are filled before their listeners are attached, so this does not send the
        // stored values back to AudioController, and showValues has to be called by hand to draw
        // the first labels.
        speedBar.setProgress(Math.round(params.getSpeed() * speedBar.getMax()));
        pitchBar.setProgress(Math.round(params.getPitch() * pitchBar.getMax()));
        showValues();
        speedBar.setOnSeekBarChangeListener(this);
        pitchBar.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    private float valueOf(SeekBar bar) {
        return PlayParamHelper.fromValue((float) bar.getProgress() / bar.getMax());
    }

    private void showValues() {
        speedText.setText(String.format(Locale.US, "%.2fx", valueOf(speedBar)));
        pitchText.setText(String.format(Locale.US, "%.2fx", valueOf(pitchBar)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels refresh on every change, including setProgress from reset, but only changes with
        // fromUser set reach AudioController.
        showValues();
        if (!fromUser) return;
        if (seekBar == speedBar) {
            AudioController.getInstance().setSpeed(valueOf(speedBar), true);
        } else {
            AudioController.getInstance().setPitch(valueOf(pitchBar), true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_reset) {
            // With a maximum of 100 the bars move to 50. These setProgress calls reach
            // onProgressChanged with fromUser false, so the explicit setSpeed and setPitch calls
            // below are what apply 1x.
            speedBar.setProgress(speedBar.getMax() / 2);
            pitchBar.setProgress(pitchBar.getMax() / 2);
            AudioController.getInstance().setSpeed(1f, true);
            AudioController.getInstance().setPitch(1f, true);
        } else {
            dismiss();
        }
    }
}
