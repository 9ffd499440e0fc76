/*
 * Starts MainActivity on a library of two WAV songs in Music. It checks the first screen and
 * guide, the drawer targets, resuming the last session, and playing a file opened through an
 * ACTION_VIEW intent. setUp scans with an empty scan-folder list and makes ShadowMediaPlayer
 * report 4000 ms for every source. It also clears the AudioController singleton so each test
 * builds a new player. The helper idle advances the main looper by 500 ms, so tasks posted with
 * short delays run as well as immediate ones.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import androidx.core.view.GravityCompat;

import app.dialog.ResumePlayDialog;
import app.dialog.SkinDialog;
import app.fragment.LibraryFragment;
import app.music.util.AppPreferences;
import data.MusicLibrary;
import data.MusicLibraryTest;
import media.video.music.musicplayer.MediaStoreHost;
import media.video.music.musicplayer.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import playback.control.AudioController;
import scanner.MusicScanner;
import theme.ThemeManager;
import util.App;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File song;

    @Before
    public void setUp() throws Exception {
        MusicLibraryTest.freshLibrary();
        File folder = tmp.newFolder("Music");
        MusicLibraryTest.wav(new File(folder, "Alpha.wav"), 4);
        song = new File(folder, "Beta.wav");
        MusicLibraryTest.wav(song, 4);
        MediaStoreHost.register(tmp.getRoot());
        MusicScanner.getInstance().setScanFolders(new ArrayList<>());
        MusicScanner.getInstance().scan(App.getInstance().getContext());
        // Every source reports a 4000 ms duration with no preparation delay, so the player can
        // prepare and start playing at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        java.lang.reflect.Field instance = AudioController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle() {
        // idleFor also runs tasks delayed by up to 500 ms, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theAppStartsOnTheLibraryWithTheGuideOnTop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The Application set up App and the theme, and App follows the live activity.
        assertSame(activity, App.getInstance().getCurrentActivity());
        assertNotNull(ThemeManager.getInstance().getCurrentTheme());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof LibraryFragment);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_banner));
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_guide_container));
        // The guide's sample rows lie over the list, below the tab bar.
        int[] tabs = new int[2], row = new int[2];
        activity.findViewById(R.id.tab_layout).getLocationInWindow(tabs);
        activity.findViewById(R.id.gide_item_1).getLocationInWindow(row);
        // The first sample row's top must be at or below the tab bar's bottom edge, which is the
        // bar's top plus its height.
        assertTrue(row[1] >= tabs[1] + activity.findViewById(R.id.tab_layout).getHeight());

        activity.findViewById(R.id.gide_button).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_guide_container));
        // Dismissing the guide removes its fragment and stores the guide flag as false.
        assertFalse(AppPreferences.getInstance().isGuide());
        // The quick skin picker follows the guide, once.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SkinDialog));
        // The flag is off once the skin dialog has shown, so it will not appear on a later start.
        assertFalse(AppPreferences.getInstance().isThemeSelectDialogEnable());
        assertFalse(activity.isFinishing());

        // With the guide gone, back leaves through the exit ad, which the stand-in reports closed.
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDrawerRowsReachTheirTargets() {
        // With the guide flag off, no guide fragment is added, and the drawer and dialogs are
        // reached directly.
        AppPreferences.getInstance().setGuide(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Opening the drawer without animation makes its rows clickable at once.
        activity.getDrawerLayout().openDrawer(GravityCompat.START, false);

        int mode = AppPreferences.getInstance().getPlayMode();
        activity.findViewById(R.id.sliding_menu_mode).performClick();
        assertTrue(mode != AppPreferences.getInstance().getPlayMode());

        activity.findViewById(R.id.sliding_menu_sleep).performClick();
        assertEquals(ActivitySleep.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.slidingmenu_setting).performClick();
        // Settings is started for a result with request code 21, while the sleep row starts
        // ActivitySleep.
        assertEquals(21, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Back closes the drawer first and keeps the app open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theLastSessionIsOfferedToResume() throws Exception {
        AppPreferences.getInstance().setGuide(false);
        int id = MusicLibrary.getInstance().findMusicIdByPath(song.getAbsolutePath());
        // A saved list order and a 1000 ms progress for Beta give the start a last session to
        // offer in ResumePlayDialog.
        MusicLibrary.getInstance().saveMusicOrder(MusicLibrary.getInstance().getMusicList(-1), -9);
        AppPreferences.getInstance().setMusicProgress(id, 1000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ResumePlayDialog dialog = (ResumePlayDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ResumePlayDialog).findFirst().get();
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Playback starts asynchronously. The loop tries up to 50 times, each with a 20 ms sleep
        // and 500 ms of looper time, until the controller reports playing.
        for (int i = 0; i < 50 && !AudioController.getInstance().isPlaying(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(id, AudioController.getInstance().getCurrentMusic().getId());
        assertTrue(AudioController.getInstance().isPlaying());
    }

    @Test
    public void anAudioFileOpenedFromAnotherAppPlays() throws Exception {
        AppPreferences.getInstance().setGuide(false);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/wav");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view).setup();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_guide_container));
        // The expected id comes from the library, by the path the intent carried.
        int id = MusicLibrary.getInstance().findMusicIdByPath(song.getAbsolutePath());
        // The song is looked up on a worker, then handed to the player on the main thread.
        for (int i = 0; i < 50 && !AudioController.getInstance().isPlaying(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(id, AudioController.getInstance().getCurrentMusic().getId());
        assertTrue(AudioController.getInstance().isPlaying());
    }
}
