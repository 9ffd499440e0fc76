/*
 * Robolectric UI tests of the effect-group screen, the album-art effect screen and the equalizer's
 * saved-preset menu. setUp clears the AppPreferences and EqualizerManager singletons and gives the
 * equalizer a real audio session id, so no test sees state left by another. Each test drives the
 * screen with clicks and then checks the state stored in EqualizerManager, AppPreferences or
 * EffectRepository.
 */
package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.mediaplayer.equalizer.Effect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.dialog.DialogJobsTest;
import app.music.util.AppPreferences;
import b7.EqualizerManager;
import media.video.music.musicplayer.R;
import util.App;

/** The effect group screen and the album-art effect screen. */
@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {

    @Before
    public void setUp() {
        // App is initialised before the singletons are cleared, because they are rebuilt against
        // it on their next getInstance.
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(EqualizerManager.class, "instance", null);
        // A shadow MediaPlayer supplies the session id the equalizer attaches to, before any
        // activity opens.
        EqualizerManager.getInstance().setAudioSessionId(new MediaPlayer().getAudioSessionId());
    }

    @Test
    public void aPresetTappedInTheGroupListIsAppliedAndShownInTheHeader() {
        ActivityEffectGroup activity = Robolectric.buildActivity(ActivityEffectGroup.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.effect_group_recycle_view);
        // Without an explicit measure and layout the RecyclerView creates no children, and
        // getChildAt(3) would be null.
        list.measure(1000, 4000);
        list.layout(0, 0, 1000, 4000);
        // The fourth row is tapped; the test expects preset index 3, shown as "Dance", to be
        // applied.
        list.getChildAt(3).performClick();
        // Work posted by the click runs only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EqualizerManager.getInstance().isEnabled());
        assertEquals(3, EqualizerManager.getInstance().getPreset().getIndex());
        assertEquals("Dance", ((TextView) activity.findViewById(R.id.effect_group_name)).getText().toString());
    }

    @Test
    public void usingAnEffectNeedsTheRecordPermissionThenStoresIt() {
        JYEffectActivity activity = Robolectric.buildActivity(JYEffectActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(4);
        activity.findViewById(R.id.use_effect).performClick();
        // The first tap, without RECORD_AUDIO granted, only asks for the permission and leaves the
        // effect off.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(AppPreferences.getInstance().isEffectEnable());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, the same tap enables the effect.
        activity.findViewById(R.id.use_effect).performClick();
        assertTrue(AppPreferences.getInstance().isEffectEnable());
        // The stored effect type equals the page index chosen above.
        assertEquals(4, AppPreferences.getInstance().getEffectType());
        // The button then offers to turn the effect off.
        assertEquals(activity.getString(R.string.not_use_effect), ((TextView) activity.findViewById(R.id.use_effect)).getText().toString());
    }

    @Test
    public void aSavedPresetIsDeletedFromItsLongTapMenu() {
        // The saved preset copies the levels of preset 1 under a new name.
        Effect mix = new Effect(0, "My Mix", EffectRepository.getEffect(1).getLevels());
        EffectRepository.addEffect(mix);
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        // Tapping the effect area opens the preset popup in which "My Mix" is listed.
        activity.findViewById(R.id.equalizer_effect_bg).performClick();
        // A long tap on the saved preset opens a dialog whose list includes "Delete".
        DialogJobsTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "My Mix").performLongClick();
        View delete = DialogJobsTest.find(DialogJobsTest.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Delete");
        ((ListView) delete.getParent()).performItemClick(delete, 1, 1);
        assertNull(EffectRepository.getEffect(mix.getId()));
    }
}
