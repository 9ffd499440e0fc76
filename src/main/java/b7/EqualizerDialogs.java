/*
 * Entry points to the equalizer's dialogs, built on EffectPresetDialog, plus small listener
 * interfaces for callers. The reverb dialog forwards only reverb changes and leaves the two effect
 * callbacks empty. The reset entry shows no dialog at all: it applies the default preset, saves
 * it, and tells the listener at once.
 */
package b7;

import android.app.Activity;

import com.prisario.mediaplayer.equalizer.Effect;

import app.equalizer.ui.EffectPresetDialog;
import effect.EffectRepository;

/** Opens the equalizer's dialogs. */
public class EqualizerDialogs {

    public interface OnReverbSelectListener {
        void onReverbSelected(int reverb);
    }

    public interface OnModeChangeListener {
        void onModeChanged();
    }

    public static void showSavePreset(Activity activity) {
        new EffectPresetDialog(activity).showNewEffectDialog();
    }

    public static void showReverbDialog(Activity activity, final OnReverbSelectListener listener) {
        EffectPresetDialog dialog = new EffectPresetDialog(activity);
        dialog.setListener(new EffectPresetDialog.EffectChangeListener() {
            @Override
            public void onReverbChanged(int index) {
                listener.onReverbSelected(index);
            }

            @Override
            public void onCurrentEffectUpdated(String name, int id) {
            }

            @Override
            public void onCurrentEffectChanged(Effect effect) {
            }
        });
        dialog.showReverbDialog();
    }

    /** Puts the bands back to the default preset. */
    public static void showResetDialog(Activity activity, OnModeChangeListener listener) {
        // save is true, so the default preset's id is also stored as the chosen effect.
        EqualizerManager.getInstance().setCurrentEffect(EffectRepository.getDefaultPreset(), true);
        listener.onModeChanged();
    }
}
