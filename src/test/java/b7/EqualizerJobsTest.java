/*
 * Exercises EqualizerManager, which drives the platform Equalizer, BassBoost and Virtualizer on a
 * MediaPlayer's audio session, together with the equalizer screen and the EffectRepository
 * presets. Before each test, setUp nulls the AppPreferences and EqualizerManager singletons
 * through reflection, then builds a new manager on a new session. The helper equalizer() reads the
 * manager's private field, so the asserts see the levels the platform effect was actually given.
 */
package b7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.view.SeekBar;

import com.prisario.mediaplayer.equalizer.Effect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.music.util.AppPreferences;
import effect.EffectRepository;
import media.video.music.musicplayer.R;
import util.App;

/** The equalizer engine on the player's audio session. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerJobsTest {
    private EqualizerManager manager;

    @Before
    public void setUp() {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        // Both singletons keep their state between tests; nulling their instance fields makes
        // getInstance build new ones.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(EqualizerManager.class, "instance", null);
        manager = EqualizerManager.getInstance();
        manager.setAudioSessionId(new MediaPlayer().getAudioSessionId());
    }

    private Equalizer equalizer() {
        return ReflectionHelpers.getField(manager, "equalizer");
    }

    @Test
    public void switchingOnInTheScreenAppliesThePresetsBandLevels() {
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        // Opening the screen does not switch the equalizer on. The toggle click does, and it also
        // applies the levels of preset 1, which are checked here on bands 0 and 4.
        assertFalse(equalizer().getEnabled());
        activity.findViewById(R.id.equalizer_toggle_switch).performClick();
        assertTrue(manager.isEnabled());
        assertTrue(equalizer().getEnabled());
        int[] levels = EffectRepository.getEffect(1).getLevels();
        assertEquals(levels[0], equalizer().getBandLevel((short) 0));
        assertEquals(levels[4], equalizer().getBandLevel((short) 4));

        // a band slider sets that band and turns the preset into the custom one
        RecyclerView bands = activity.findViewById(R.id.equalizer_recycler);
        // measure and layout make the RecyclerView create its rows; without them getChildAt(1)
        // would find no child.
        bands.measure(1000, 1000);
        bands.layout(0, 0, 1000, 1000);
        SeekBar band = bands.getChildAt(1).findViewById(R.id.equalizer_band_seek);
        // Passing the bar's maximum with fromUser true sets band 1 to EqualizerUtils.MAX_LEVEL and
        // moves the preset to index 0, which the screen names "Custom".
        activity.onProgressChanged(band, band.getMax(), true);
        assertEquals(EqualizerUtils.MAX_LEVEL, equalizer().getBandLevel((short) 1));
        assertEquals(0, manager.getPreset().getIndex());
        assertEquals("Custom", ((TextView) activity.findViewById(R.id.equalizer_effect_name)).getText().toString());
    }

    @Test
    public void choosingAPresetAppliesAndStoresIt() {
        manager.setEnabled(true, true);
        manager.setCurrentEffect(EffectRepository.getEffect(6), true);
        assertEquals(900, equalizer().getBandLevel((short) 2));
        // a new session (and a restart) gets the stored preset again
        ReflectionHelpers.setStaticField(EqualizerManager.class, "instance", null);
        manager = EqualizerManager.getInstance();
        manager.setAudioSessionId(new MediaPlayer().getAudioSessionId());
        assertEquals(6, manager.getPreset().getIndex());
        assertEquals(900, equalizer().getBandLevel((short) 2));
    }

    @Test
    public void userPresetsSaveRenameAndDeleteWithUniqueNames() {
        Effect effect = manager.getCurrentEffect();
        effect.setName("Rock");
        // addEffect rejects a name an existing preset already uses, so "Rock" fails and "Mine"
        // succeeds. updateEffect rejects "Jazz" the same way, and after removeEffect the id looks
        // up null.
        assertFalse(EffectRepository.addEffect(effect));
        effect.setName("Mine");
        assertTrue(EffectRepository.addEffect(effect));
        assertEquals("Mine", EffectRepository.getEffect(effect.getId()).getName());
        effect.setName("Jazz");
        assertFalse(EffectRepository.updateEffect(effect));
        EffectRepository.removeEffect(effect);
        assertEquals(null, EffectRepository.getEffect(effect.getId()));
    }

    @Test
    public void bassBoostAndVirtualizerFollowTheirKnobs() {
        manager.setBassEnabled(true, true);
        // Strengths are fractions of a 1000 scale: 0.5 gives 500 and 0.25 gives 250. The
        // virtualizer takes its strength but stays disabled, because it was never switched on.
        manager.setBassStrength(0.5f, true);
        manager.setVirtualizerStrength(0.25f, true);
        BassBoost bass = ReflectionHelpers.getField(manager, "bassBoost");
        Virtualizer virtualizer = ReflectionHelpers.getField(manager, "virtualizer");
        assertTrue(bass.getEnabled());
        assertEquals(500, bass.getRoundedStrength());
        assertFalse(virtualizer.getEnabled());
        assertEquals(250, virtualizer.getRoundedStrength());
    }
}
