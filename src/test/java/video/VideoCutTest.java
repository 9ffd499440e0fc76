/*
 * Robolectric tests of the video cut screen reached from a folder row menu. The first test saves a
 * cut under a typed name and checks several things. The track samples are copied byte for byte
 * into a file in the cut directory, and the database lists it. A progress dialog shows while the
 * worker runs and is gone afterwards, and the result dialog opens the new file in the player. The
 * Hold subscriber blocks the worker so that the progress dialog can be seen before the cut
 * finishes. The second test checks that the play button hides while playing and comes back after
 * the 60-second video ends.
 */
package video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaFormat;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.VideoCutActivity;
import com.prisario.video.activity.VideoPlayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.state.PlayModeFilter;
import app.theme.OnlineThemeProvider;
import database.MediaDatabase;
import dialog.CutResultDialog;
import dialog.ProgressFragment;
import media.video.music.musicplayer.MediaStoreHost;
import media.video.music.musicplayer.R;
import player.PlayerManager;
import theme.ThemeManager;
import util.App;
import video.hide.VideoConstants;

@RunWith(RobolectricTestRunner.class)
public class VideoCutTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File source;

    /** A one-minute video "trip" in the folder Trips on the device. */
    @Before
    public void setUp() throws Exception {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), true);
        source = new File(tmp.newFolder("Trips"), "trip.mp4");
        // 64 zero bytes only make the file exist. Duration and track data come from the media
        // shadows.
        Files.write(source.toPath(), new byte[64]);
        MediaStoreHost.register(tmp.getRoot());
        // MediaInfo(60000, 0) gives a 60000 ms duration with no preparation delay. That is why the
        // end time later reads "01:00.0".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void cutFromTheRowMenuCopiesTheSamplesIntoANamedFileThatIsListedProgressMakesWayAndItOpens() throws Exception {
        byte[] samples = new byte[4096];
        // The samples are the values 0 to 4095 cast to byte, so they wrap every 256. The output
        // must match this pattern exactly.
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) i;
        // Registers one 320x240 "video/avc" track with these samples for the source path, so the
        // cut has data to copy.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), MediaFormat.createVideoFormat("video/avc", 320, 240), samples);

        FolderVideoActivity folder = VideoLibraryTest.openFolder("Trips");
        VideoLibraryTest.rowMenu(folder, "trip", folder.getString(R.string.video_cut_video));
        VideoCutActivity activity = VideoLibraryTest.next(folder, VideoCutActivity.class);
        // The save button is enabled only after the screen has loaded the video. The end time then
        // shows 60000 ms as "01:00.0".
        VideoLibraryTest.until(() -> activity.findViewById(R.id.title_save).isEnabled());
        assertTrue(activity.findViewById(R.id.title_save).isEnabled());
        assertEquals("01:00.0", ((android.widget.TextView) activity.findViewById(R.id.end_time)).getText().toString());

        activity.findViewById(R.id.title_save).performClick();
        // A null type selects the dialog fragment whose class is simply named CutNameDialog.
        VideoLibraryTest.until(() -> dialog(activity, null) != null);
        AlertDialog nameDialog = (AlertDialog) dialog(activity, null).getDialog();
        ((EditText) nameDialog.findViewById(R.id.video_cut_name_edit)).setText("trip part");
        // Hold is registered before confirming, so the worker stops when it posts PlayModeFilter
        // and the progress dialog stays up for the check. Without it, the cut could finish first
        // and the assertion would race.
        Hold hold = new Hold();
        EventBus.getDefault().register(hold);
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BooleanSupplier progress = () -> dialog(activity, ProgressFragment.class) != null && dialog(activity, ProgressFragment.class).isVisible();
        VideoLibraryTest.until(progress);
        assertTrue(progress.getAsBoolean());
        // Releasing the gate lets the worker finish. The test then waits for the result dialog.
        hold.gate.countDown();
        EventBus.getDefault().unregister(hold);
        VideoLibraryTest.until(() -> dialog(activity, CutResultDialog.class) != null);

        // The output takes the typed name plus ".mp4" inside VideoConstants.cutDir.
        File out = new File(VideoConstants.cutDir, "trip part.mp4");
        assertNull(dialog(activity, ProgressFragment.class));
        assertArrayEquals(samples, Files.readAllBytes(out.toPath()));
        boolean listed = false;
        // The listed flag is ORed over every type-1 row, so any match sets it.
        for (MediaItem m : MediaDatabase.queryItems(1, new MediaSet(-1), false)) listed |= out.getPath().equals(m.getPath());
        assertTrue(listed);
        ((AlertDialog) dialog(activity, CutResultDialog.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(out.getPath(), PlayerManager.getInstance().getCurrentMediaItem().getPath());
        PlayerManager.getInstance().release();
    }

    @Test
    public void theCutScreenShowsItsPlayButtonAgainWhenTheVideoEnds() throws Exception {
        FolderVideoActivity folder = VideoLibraryTest.openFolder("Trips");
        VideoLibraryTest.rowMenu(folder, "trip", folder.getString(R.string.video_cut_video));
        VideoCutActivity activity = VideoLibraryTest.next(folder, VideoCutActivity.class);
        VideoLibraryTest.until(() -> activity.findViewById(R.id.title_save).isEnabled());
        View play = activity.findViewById(R.id.video_cut_play);
        play.performClick();
        VideoLibraryTest.until(() -> play.getVisibility() == View.GONE);
        assertEquals(View.GONE, play.getVisibility());
        // Advancing the main looper 61 seconds passes the 60-second duration, so playback
        // completes and the play button returns.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        VideoLibraryTest.until(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    /** Holds the cut's worker at its end (where it tells the lists) until the progress dialog has been seen. */
    public static class Hold {
        final CountDownLatch gate = new CountDownLatch(1);

        @Subscribe
        public void on(PlayModeFilter filter) throws InterruptedException {
            gate.await();
        }
    }

    /**
     * Returns the first matching dialog fragment, or null when none is attached. A non-null type
     * matches by instanceof, and null matches by simple class name.
     */
    private static DialogFragment dialog(VideoCutActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && (type == null ? f.getClass().getSimpleName().equals("CutNameDialog") : type.isInstance(f))) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
