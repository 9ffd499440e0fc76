package b7;

import com.prisario.mediaplayer.equalizer.Effect;

/**
 * The current preset of the equalizer: its index (the effect id, 0 = custom) and the band levels
 * in use. Moving a band makes it the custom preset.
 */
public class EqualizerPreset {

    /** Posted on the event bus when the equalizer changes. */
    public static class Change {
        private final boolean presetChanged;
        private final boolean enabledChanged;
        private final boolean effectsChanged;
        private final boolean equalizerChanged;

        public Change(boolean presetChanged, boolean enabledChanged, boolean effectsChanged, boolean equalizerChanged) {
            this.presetChanged = presetChanged;
            this.enabledChanged = enabledChanged;
            this.effectsChanged = effectsChanged;
            this.equalizerChanged = equalizerChanged;
        }

        public boolean isPresetChanged() {
            return presetChanged;
        }

        public boolean isEnabledChanged() {
            return enabledChanged;
        }

        /** The band levels jumped (a preset was chosen), so the bars animate to them. */
        public boolean isEffectsChanged() {
            return effectsChanged;
        }

        public boolean isEqualizerChanged() {
            return equalizerChanged;
        }
    }

    private Effect effect;

    EqualizerPreset(Effect effect) {
        this.effect = effect;
    }

    public int getIndex() {
        return effect.getId();
    }

    public Effect getEffect() {
        return effect;
    }

    void setEffect(Effect effect) {
        this.effect = effect;
    }

    public int getBandLevel(int band) {
        return band < effect.getLevels().length ? effect.getLevels()[band] : 0;
    }

    public void setBandLevel(int band, int level) {
        EqualizerManager.getInstance().setBandLevel(band, level);
    }
}
