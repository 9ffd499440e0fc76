/*
 * A singleton that owns the audiofx effect objects for one audio session, together with the
 * settings behind them. Settings are loaded from AppPreferences once, when the instance is built,
 * and kept in fields. Each setter updates its field, stores it when asked, and applies that one
 * effect again to the live objects. setAudioSessionId releases the old objects, creates new ones
 * for the new session and applies every setting except balance, which AudioController handles.
 * Enable, preset and custom band changes are announced on the EventBus and through
 * AudioController.
 */
package b7;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.prisario.mediaplayer.equalizer.Effect;

import org.greenrobot.eventbus.EventBus;

import app.music.util.AppPreferences;
import d7.EffectGroupWrapper;
import effect.EffectRepository;
import media.video.music.musicplayer.R;
import model.EffectGroupItem;
import playback.control.AudioController;
import util.App;
import visualizer.VisualizerManager;

/**
 * The sound effects on the player's audio session: equalizer bands and presets, bass boost,
 * virtualizer, reverb, volume boost and left/right balance. Settings are kept in the preferences
 * and applied again to each new session. Where {@code save} is true a change is stored.
 */
public class EqualizerManager {
    /**
     * Holds the custom preset's band levels as a comma-separated list, e.g. "0,0,0,0,0" for five
     * flat bands.
     */
    private static final String KEY_CUSTOM = "equalizer_custom_levels";
    private static EqualizerManager instance;

    private final AppPreferences prefs = AppPreferences.getInstance();
    private final EqualizerPreset preset;
    /**
     * 0 means no session, in which case no effect objects exist.
     */
    private int session;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb reverb;
    private LoudnessEnhancer loudness;
    /**
     * These fields are read from the preferences only when the singleton is built. Later writes to
     * the same keys from outside this class are not seen.
     */
    private boolean equalizerEnabled = prefs.getBoolean("equalizer_enabled", false);
    private int reverbIndex = prefs.getInt("equalizer_reverb", 0);
    private boolean bassEnabled = prefs.getBoolean("equalizer_bass_enabled", false);
    private float bassStrength = prefs.getFloat("equalizer_bass", 0f);
    private boolean virtualizerEnabled = prefs.getBoolean("equalizer_virtualizer_enabled", false);
    private float virtualizerStrength = prefs.getFloat("equalizer_virtualizer", 0f);
    private boolean volumeBoostEnabled = prefs.getBoolean("equalizer_boost_enabled", false);
    private float volumeBoost = prefs.getFloat("equalizer_boost", 0f);
    private boolean balanceEnabled = prefs.getBoolean("equalizer_balance_enabled", false);

    private EqualizerManager() {
        // With nothing saved, id 1 is used. An id that resolves to no effect makes the custom
        // preset be rebuilt from KEY_CUSTOM.
        Effect effect = EffectRepository.getEffect(prefs.getInt("equalizer_effect_id", 1));
        preset = new EqualizerPreset(effect != null ? effect : createCustom());
    }

    public static synchronized EqualizerManager getInstance() {
        if (instance == null) instance = new EqualizerManager();
        return instance;
    }

    private Effect createCustom() {
        // Each entry must parse as an int, or Integer.parseInt throws. Example: "200,-100,0" gives
        // the levels [200, -100, 0].
        String[] values = prefs.getString(KEY_CUSTOM, "0,0,0,0,0").split(",");
        int[] levels = new int[values.length];
        for (int i = 0; i < levels.length; i++) levels[i] = Integer.parseInt(values[i]);
        return new Effect(0, App.getInstance().getContext().getString(R.string.equalizer_custom), levels);
    }

    /** Moves the effects onto the player's new audio session. */
    public void setAudioSessionId(int session) {
        // For the same session, the existing objects are kept unchanged.
        if (session == this.session) return;
        // The old objects are released before the new session is stored, including when the new
        // session is 0.
        release();
        this.session = session;
        VisualizerManager.setAudioSession(session);
        // Session 0 only releases the old objects and passes the 0 to the visualizer. No effects
        // are created.
        if (session == 0) return;
        // Each effect is created separately, so one the device refuses leaves only its own field
        // null. Each apply method skips a null effect.
        try {
            equalizer = new Equalizer(0, session);
        } catch (RuntimeException e) {
            equalizer = null;
        }
        try {
            bassBoost = new BassBoost(0, session);
        } catch (RuntimeException e) {
            bassBoost = null;
        }
        try {
            virtualizer = new Virtualizer(0, session);
        } catch (RuntimeException e) {
            virtualizer = null;
        }
        try {
            reverb = new PresetReverb(0, session);
        } catch (RuntimeException e) {
            reverb = null;
        }
        try {
            loudness = new LoudnessEnhancer(session);
        } catch (RuntimeException e) {
            loudness = null;
        }
        // Every setting is pushed to the new objects. Balance is not among them because it goes
        // through AudioController, not the session.
        applyBands();
        applyBass();
        applyVirtualizer();
        applyReverb();
        applyBoost();
    }

    private void release() {
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, virtualizer, reverb, loudness}) {
            if (effect != null) effect.release();
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        reverb = null;
        loudness = null;
    }

    private void applyBands() {
        if (equalizer == null) return;
        try {
            equalizer.setEnabled(isEnabled());
            short[] range = equalizer.getBandLevelRange();
            int[] levels = preset.getEffect().getLevels();
            int bands = equalizer.getNumberOfBands();
            for (int band = 0; band < bands; band++) {
                // Maps the preset's levels onto however many bands the device has, by proportional
                // index. Example: 5 levels on 10 bands gives band 3 the index 3*5/10 = 1, and 10
                // levels on 5 bands gives band 2 the index 4.
                int level = levels[band * levels.length / bands];
                // Clamps the level to the device's range, e.g. a range of [-1500, 1500] turns 2000
                // into 1500. If the range's upper end is not above its lower end, the level goes
                // through unclamped.
                if (range[1] > range[0]) level = Math.max(range[0], Math.min(range[1], level));
                equalizer.setBandLevel((short) band, (short) level);
            }
        } catch (RuntimeException e) {
            // the effect engine went away; the next session applies the settings again
        }
    }

    private void applyBass() {
        if (bassBoost == null) return;
        bassBoost.setEnabled(isBassEnabled());
        // The strength is scaled by 1000 onto the effect's 0 to 1000 scale, e.g. 0.5 becomes 500.
        bassBoost.setStrength((short) (getBassStrength() * 1000));
    }

    private void applyVirtualizer() {
        if (virtualizer == null) return;
        virtualizer.setEnabled(isVirtualizerEnabled());
        virtualizer.setStrength((short) (getVirtualizerStrength() * 1000));
    }

    private void applyReverb() {
        if (reverb == null) return;
        reverb.setPreset((short) getReverbIndex());
        // The preset is set before the switch. Reverb stays on only while the index differs from
        // PRESET_NONE, so choosing that value turns it off.
        reverb.setEnabled(getReverbIndex() != PresetReverb.PRESET_NONE);
    }

    private void applyBoost() {
        if (loudness == null) return;
        // The boost is scaled by 2000 into a target gain in millibels, e.g. 0.5 gives 1000 mB,
        // which is 10 dB.
        loudness.setTargetGain((int) (getVolumeBoost() * 2000));
        loudness.setEnabled(isVolumeBoostEnabled());
    }

    private void applyBalance() {
        boolean on = isBalanceEnabled();
        // When balance is off, both channels play at 1 rather than at the stored balance, so the
        // stored values survive the toggle.
        AudioController.getInstance().setStereoVolumeWithSave(on ? getLeftBalance() : 1f, on ? getRightBalance() : 1f, true);
    }

    private void notifyChange(boolean presetChanged, boolean enabledChanged, boolean effectsChanged) {
        // Bus subscribers get the change flags, and AudioController gets the current effect group
        // with the enabled state.
        EventBus.getDefault().post(new EqualizerPreset.Change(presetChanged, enabledChanged, effectsChanged, true));
        AudioController.getInstance().dispatchEvent(new EffectGroupWrapper(getEffectGroup()));
    }

    public boolean isEnabled() {
        return equalizerEnabled;
    }

    public void setEnabled(boolean enabled, boolean save) {
        equalizerEnabled = enabled;
        if (save) prefs.putBoolean("equalizer_enabled", enabled);
        // Turning the equalizer on or off applies only the bands again. The other effects keep
        // their own switches.
        applyBands();
        notifyChange(true, true, false);
    }

    public EqualizerPreset getPreset() {
        return preset;
    }

    public Effect getCurrentEffect() {
        return preset.getEffect();
    }

    /** Makes the effect the current preset and applies its levels. */
    public void setCurrentEffect(Effect effect, boolean save) {
        preset.setEffect(effect);
        // Only the id is stored. On restart, EffectRepository must resolve that id again, or the
        // custom levels are used.
        if (save) prefs.putInt("equalizer_effect_id", effect.getId());
        applyBands();
        notifyChange(true, false, true);
    }

    /** Sets one band; the levels in use become the custom preset. */
    void setBandLevel(int band, int level) {
        // The copy leaves the previous effect's array untouched. band must lie within the current
        // preset's level count.
        int[] levels = preset.getEffect().getLevels().clone();
        levels[band] = level;
        StringBuilder builder = new StringBuilder();
        // Joins the levels with commas, e.g. [300, 0, -200] becomes "300,0,-200", the format
        // createCustom parses back.
        for (int value : levels) builder.append(builder.length() > 0 ? "," : "").append(value);
        prefs.putString(KEY_CUSTOM, builder.toString());
        // This is read before the preset is replaced. While the preset is already custom, further
        // band moves post no change event.
        boolean wasCustom = preset.getIndex() == 0;
        // createCustom is called only for the localized name here; the levels it parses are thrown
        // away.
        preset.setEffect(new Effect(0, createCustom().getName(), levels));
        prefs.putInt("equalizer_effect_id", 0);
        applyBands();
        if (!wasCustom) notifyChange(true, false, false);
    }

    public EffectGroupItem getEffectGroup() {
        return EffectGroupItem.from(getCurrentEffect(), isEnabled());
    }

    public int getReverbIndex() {
        return reverbIndex;
    }

    public void setReverb(int index, boolean save) {
        // This setter and the other effect setters below it post no change event, unlike
        // setEnabled and setCurrentEffect.
        reverbIndex = index;
        if (save) prefs.putInt("equalizer_reverb", index);
        applyReverb();
    }

    public boolean isBassEnabled() {
        return bassEnabled;
    }

    public void setBassEnabled(boolean enabled, boolean save) {
        bassEnabled = enabled;
        if (save) prefs.putBoolean("equalizer_bass_enabled", enabled);
        applyBass();
    }

    public float getBassStrength() {
        return bassStrength;
    }

    public void setBassStrength(float strength, boolean save) {
        bassStrength = strength;
        if (save) prefs.putFloat("equalizer_bass", strength);
        applyBass();
    }

    public boolean isVirtualizerEnabled() {
        return virtualizerEnabled;
    }

    public void setVirtualizerEnabled(boolean enabled, boolean save) {
        virtualizerEnabled = enabled;
        if (save) prefs.putBoolean("equalizer_virtualizer_enabled", enabled);
        applyVirtualizer();
    }

    public float getVirtualizerStrength() {
        return virtualizerStrength;
    }

    public void setVirtualizerStrength(float strength, boolean save) {
        virtualizerStrength = strength;
        if (save) prefs.putFloat("equalizer_virtualizer", strength);
        applyVirtualizer();
    }

    public boolean isVolumeBoostEnabled() {
        return volumeBoostEnabled;
    }

    public void setVolumeBoostEnabled(boolean enabled, boolean save) {
        volumeBoostEnabled = enabled;
        if (save) prefs.putBoolean("equalizer_boost_enabled", enabled);
        applyBoost();
    }

    public float getVolumeBoost() {
        return volumeBoost;
    }

    public void setVolumeBoost(float boost, boolean save) {
        volumeBoost = boost;
        if (save) prefs.putFloat("equalizer_boost", boost);
        applyBoost();
    }

    public boolean isBalanceEnabled() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(boolean enabled, boolean save) {
        balanceEnabled = enabled;
        if (save) prefs.putBoolean("equalizer_balance_enabled", enabled);
        applyBalance();
    }

    public float getLeftBalance() {
        // Balance values have no field. They are read from the preferences on each call and stored
        // on every set, so they have no save flag.
        return prefs.getFloat("equalizer_balance_left", 1f);
    }

    public void setLeftBalance(float value) {
        prefs.putFloat("equalizer_balance_left", value);
        applyBalance();
    }

    public float getRightBalance() {
        return prefs.getFloat("equalizer_balance_right", 1f);
    }

    public void setRightBalance(float value) {
        prefs.putFloat("equalizer_balance_right", value);
        applyBalance();
    }
}
