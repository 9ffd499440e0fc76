/*
 * Checks under Robolectric that FFT frames from the platform Visualizer reach a registered
 * VisualizerHelper listener only after RECORD_AUDIO is granted. setUp clears the AppPreferences
 * and EqualizerManager singletons and gives EqualizerManager a fresh MediaPlayer's session id. The
 * test reads VisualizerManager's private static visualizer field to see whether one exists, and
 * feeds known bytes through the ShadowVisualizer source.
 */
package visualizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import app.music.util.AppPreferences;
import b7.EqualizerManager;
import util.App;

/** The visualizer on the player's session feeds the spectrum screens. */
@RunWith(RobolectricTestRunner.class)
public class VisualizerJobsTest {
    /**
     * One-slot holder that the anonymous listener can write into; it stays null until a capture
     * runs.
     */
    private final byte[][] received = new byte[1][];
    private final VisualizerHelper.VisualizerListener listener = new VisualizerHelper.VisualizerListener() {
        @Override
        public void onWaveData(byte[] data) {
        }

        @Override
        public void onFftData(byte[] data) {
            received[0] = data;
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.getInstance().init(app);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(EqualizerManager.class, "instance", null);
        EqualizerManager.getInstance().setAudioSessionId(new MediaPlayer().getAudioSessionId());
    }

    @Test
    public void fftFramesReachTheActiveScreensOnlyWithThePermission() {
        VisualizerHelper.register(listener);
        VisualizerHelper.setActive("test", true);
        // No permission has been granted yet, so no visualizer is expected despite the active
        // screen and the registered listener.
        assertNull(ReflectionHelpers.getStaticField(VisualizerManager.class, "visualizer"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // update follows the grant so that VisualizerManager checks again; the shadow lookup below
        // needs the visualizer it then holds.
        VisualizerManager.update();
        Visualizer visualizer = ReflectionHelpers.getStaticField(VisualizerManager.class, "visualizer");
        ShadowVisualizer shadow = shadowOf(visualizer);
        byte[] fft = {0, 0, 40, -12, 9, 3};
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] bytes) {
                System.arraycopy(fft, 0, bytes, 0, fft.length);
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
        // Only the first six bytes are compared, since the capture buffer can be longer than the
        // source array.
        assertArrayEquals(fft, java.util.Arrays.copyOf(received[0], fft.length));

        VisualizerHelper.setActive("test", false);
        VisualizerHelper.unregister(listener);
        // Going inactive with no listener left is expected to release the visualizer again.
        assertNull(ReflectionHelpers.getStaticField(VisualizerManager.class, "visualizer"));
    }
}
