/*
 * Robolectric tests that drive the player screens against a real AudioController: now playing,
 * full-screen lyrics, the volume panel, the lock screen, the queue dialog, drive mode, album save,
 * the gallery cover picker and the mini player. setUp writes and scans three songs, rebuilds the
 * controller singleton through reflection, waits for its list to load, and starts the first song,
 * so each test begins with song 0 playing. Tests click real views and then call run, which drains
 * the background executor and the main looper, before they check controller state, view text or
 * the intents and broadcasts that Robolectric recorded.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import android.graphics.Bitmap;
import app.dialog.ArtworkDialog;
import app.dialog.QueueDialog;
import com.prisario.crop.CropActivity;
import com.prisario.crop.ImageCrop;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import org.robolectric.shadows.ShadowActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import playback.control.AudioController;
import scanner.MusicScanner;
import task.AsyncExecutor;
import util.App;
import util.FileIoUtil;

/**
 * Each test builds its screens on the shared fixture from setUp: a queue of three songs with the
 * first one playing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    /**
     * Holds the scanned "Music" folder and any cover or picked image files; JUnit deletes it after
     * each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The library list after the scan, passed unchanged to setMusicList, so indexes 0, 1 and 2
     * here match queue positions 0, 1 and 2 in every assertion.
     */
    private List<Music> songs;
    /**
     * The controller rebuilt in setUp; tests read playing state, current song and queue size from
     * it.
     */
    private AudioController ac;

    @Before
    public void setUp() throws Exception {
        // The turning covers animate forever; frames must not move the clock past the songs' end.
        ShadowChoreographer.setPaused(true);
        // The library is reset before the files are written and scanned, so the list read back at
        // the end of setUp comes from this test's folder.
        MusicLibraryTest.freshLibrary();
        File folder = tmp.newFolder("Music");
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            MusicLibraryTest.wav(new File(folder, name + ".wav"), 4);
        }
        // The temporary root is registered before the scan so the scanner finds the three files
        // written above.
        MediaStoreHost.register(tmp.getRoot());
        // The scan folder list is set to an empty list before scanning.
        MusicScanner.getInstance().setScanFolders(new ArrayList<>());
        MusicScanner.getInstance().scan(App.getInstance().getContext());
        songs = MusicLibrary.getInstance().getMusicList(-1);
        // Every MediaPlayer data source reports a 4000 ms duration and no preparation delay, so
        // playback can start without a decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The static singleton is cleared, so getInstance at the next step builds a controller
        // after the play mode is set, not one left over from an earlier test.
        java.lang.reflect.Field instance = AudioController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppPreferences.getInstance().setPlayMode(1);
        ac = AudioController.getInstance();
        // Polls the private listReady flag up to 100 times, draining pending work each time.
        // setMusicList is called only after this, and a timeout is not reported here; the
        // isPlaying assertion catches it.
        java.lang.reflect.Field ready = AudioController.class.getDeclaredField("listReady");
        ready.setAccessible(true);
        for (int i = 0; i < 100 && !ready.getBoolean(ac); i++) run(0);
        // Starts the queue at index 0, so every test begins on songs.get(0).
        ac.setMusicList(songs, 0);
        run(100);
        assertTrue(ac.isPlaying());
    }

    /**
     * Settles work that crosses threads: each of the three rounds waits for an empty task on the
     * shared executor, then runs the main looper for ms of fake time. With ms of 0 only tasks
     * already due are run. The repeats let a result posted back from one side trigger follow-up
     * work on the other.
     */
    private static void run(long ms) throws Exception {
        for (int i = 0; i < 3; i++) {
            ((ExecutorService) AsyncExecutor.getExecutor()).submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
    }

    /**
     * Reads a view's text; the cast fails with ClassCastException if the id is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void nowPlayingShowsTheSongAndItsControlsDriveThePlayer() throws Exception {
        // setup() takes the activity through create, start and resume; run(300) then lets the
        // views bind to the playing song.
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        run(300);
        assertEquals(songs.get(0).getTitle(), text(activity, R.id.music_play_title));
        // The play/pause control is selected while the controller plays and cleared after it
        // pauses.
        assertTrue(activity.findViewById(R.id.control_play_pause).isSelected());
        activity.findViewById(R.id.control_next).performClick();
        run(100);
        assertEquals(songs.get(1), ac.getCurrentMusic());
        assertEquals(songs.get(1).getTitle(), text(activity, R.id.music_play_title));
        activity.findViewById(R.id.control_play_pause).performClick();
        run(100);
        assertFalse(ac.isPlaying());
        assertFalse(activity.findViewById(R.id.control_play_pause).isSelected());
        // The equalizer tab replaces the cover page in the panel.
        activity.findViewById(R.id.music_play_equalizer).performClick();
        run(100);
        // The title view is no longer in the hierarchy once the equalizer tab is shown.
        assertNull(activity.findViewById(R.id.music_play_title));
    }

    @Test
    public void aDoubleTapOnTheLyricsShowsThemFullScreenUntilBack() throws Exception {
        // A lyric file named after the first song ("Alpha") is written next to its audio file,
        // with one line timed at one second.
        FileIoUtil.writeString("[00:01.00]One\n", new File(new File(songs.get(0).getPath()).getParent(), "Alpha.lrc"), false);
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        activity.findViewById(R.id.music_play_tab_lyric).performClick();
        run(300);
        LyricView lyrics = activity.findViewById(R.id.music_play_lyric_view);
        // Lyrics load off the main thread, so this polls with a real 20 ms sleep per round, up to
        // 100 rounds, until the view reports lyrics.
        for (int i = 0; i < 100 && !lyrics.hasLyrics(); i++) {
            Thread.sleep(20);
            run(10);
        }
        // Two clicks in a row form the double tap that opens the full-screen lyrics.
        lyrics.performClick();
        lyrics.performClick();
        run(100);
        View back = activity.findViewById(R.id.full_lyric_back);
        assertTrue(back.isShown());
        back.performClick();
        run(100);
        // Back removes the full-screen view but leaves the player activity open.
        assertNull(activity.findViewById(R.id.full_lyric_back));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTouchOnTheVolumePanelThatEndsAtItsTopGivesBackThePageSwipe() throws Exception {
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        run(300);
        activity.findViewById(R.id.music_play_volume).performClick();
        run(100);
        View scroll = activity.findViewById(R.id.equalizer_scroll_view);
        // Robolectric does not lay views out, so the scroll view is given a 720 by 100 size by
        // hand; without it, scrollTo and the touch listener would see a zero-sized view.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 720, 100);
        // The touch starts with the panel scrolled 50 px down, away from its top.
        scroll.scrollTo(0, 50);
        View.OnTouchListener listener = shadowOf(scroll).getOnTouchListener();
        listener.onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // The panel is back at its top before ACTION_UP, so the gesture ends at the top and the
        // pager swipe is expected to be enabled again.
        scroll.scrollTo(0, 0);
        listener.onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 90, 0));
        assertTrue(((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.music_play_pager)).isUserInputEnabled());
    }

    @Test
    public void theLyricPagePlayButtonPausesWithoutAnEmptyQueueToast() throws Exception {
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        activity.findViewById(R.id.music_play_tab_lyric).performClick();
        run(300);
        // The lyric page has its own play/pause button, which must pause the current song.
        activity.findViewById(R.id.music_play_lrc_play_pause).performClick();
        run(100);
        assertFalse(ac.isPlaying());
        // No toast at all is shown, so the queue is not reported as empty.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theLockScreenShowsOnScreenOffOnlyWhenEnabledAndItsControlsWork() throws Exception {
        // Creating the service lets it receive the screen-off broadcasts sent below.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
        // With the lock screen disabled, a screen-off broadcast must start no activity.
        AppPreferences.getInstance().setLockScreen(false);
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppPreferences.getInstance().setLockScreen(true);
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());

        // The lock screen is built from the exact intent the service started.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        run(100);
        assertEquals(songs.get(0).getTitle(), text(lock, R.id.lock_play_title));
        // Only checks that the clock text is not empty, since its value depends on the current
        // time.
        assertFalse(text(lock, R.id.lock_time).isEmpty());
        lock.findViewById(R.id.control_next).performClick();
        run(100);
        assertEquals(songs.get(1).getTitle(), text(lock, R.id.lock_play_title));
        lock.findViewById(R.id.control_play_pause).performClick();
        run(100);
        assertFalse(ac.isPlaying());
        // Back is consumed, so the lock screen stays open.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
    }

    @Test
    public void theQueueDialogPlaysAndRemovesRows() throws Exception {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        lock.findViewById(R.id.lock_play_queue).performClick();
        run(100);
        // The queue dialog is assumed to be the only fragment on the lock activity.
        QueueDialog dialog = (QueueDialog) lock.getSupportFragmentManager().getFragments().get(0);
        View root = dialog.getView();
        // "(1/3)" is the playing position out of the queue size while the first of three songs
        // plays.
        assertEquals("(1/3)", ((TextView) root.findViewById(R.id.dialog_count)).getText().toString());
        RecyclerView list = root.findViewById(R.id.dialog_recycler);
        // measure(0, 0) passes unspecified specs; the explicit 1000 by 2000 layout makes all three
        // rows bind so their view holders can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        run(100);
        assertEquals(songs.get(2), ac.getCurrentMusic());
        // Removes row 0, the first song, which is no longer playing; the third song then becomes
        // position 2 of 2, as the label shows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_item_remove).performClick();
        run(100);
        assertEquals(2, ac.getQueueCount());
        assertEquals("(2/2)", ((TextView) root.findViewById(R.id.dialog_count)).getText().toString());
    }

    @Test
    public void driveModeWarnsOnceThenItsLargeControlsWork() throws Exception {
        // With the warning flag on, starting drive mode opens the reminder screen first.
        AppPreferences.getInstance().setDriveWarning(true);
        ActivityDriveMode.start(RuntimeEnvironment.getApplication());
        Intent remind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDriveRemind.class.getName(), remind.getComponent().getClassName());
        ActivityDriveRemind reminder = Robolectric.buildActivity(ActivityDriveRemind.class, remind).setup().get();
        reminder.findViewById(R.id.drive_warning_confirm).performClick();
        // Confirming clears the warning flag, so later starts skip the reminder, and then drive
        // mode itself is started.
        assertFalse(AppPreferences.getInstance().isDriveWarning());
        Intent drive = shadowOf(reminder).getNextStartedActivity();
        assertEquals(ActivityDriveMode.class.getName(), drive.getComponent().getClassName());

        ActivityDriveMode activity = Robolectric.buildActivity(ActivityDriveMode.class, drive).setup().get();
        assertEquals(songs.get(0).getTitle(), text(activity, R.id.drive_mode_title));
        activity.findViewById(R.id.drive_mode_next).performClick();
        run(100);
        assertEquals(songs.get(1).getTitle(), text(activity, R.id.drive_mode_title));
        activity.findViewById(R.id.drive_mode_favorite).performClick();
        run(100);
        // The favourite flag is read from the controller's current Music object.
        assertTrue(ac.getCurrentMusic().isFavorite());
        activity.findViewById(R.id.drive_mode_play_pause).performClick();
        run(100);
        assertFalse(activity.findViewById(R.id.drive_mode_play_pause).isSelected());
    }

    @Test
    public void theAlbumSaveScreenCopiesTheCoverAndSaysWhere() throws Exception {
        // An 8 by 8 JPEG gives the save screen a real image to decode.
        File cover = tmp.newFile("cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAlbumSave.class).putExtra("KEY_IMAGE_URL", cover.getPath());
        ActivityAlbumSave activity = Robolectric.buildActivity(ActivityAlbumSave.class, intent).setup().get();
        // The save button turns on only after the image is loaded, so this waits, with real
        // sleeps, for up to 100 rounds.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.album_save_button).isEnabled(); i++) {
            Thread.sleep(20);
            run(10);
        }
        activity.findViewById(R.id.album_save_button).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            run(10);
        }
        // The toast text is the saved_to string, one separator character, then the saved file's
        // path; substring skips both to check that the copy exists.
        String said = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        assertTrue(said, said.startsWith(activity.getString(R.string.saved_to)));
        assertTrue(new File(said.substring(activity.getString(R.string.saved_to).length() + 1)).isFile());
    }

    @Test
    public void aCoverPickedFromTheGalleryIsCroppedStoredAndShownInTheQueue() throws Exception {
        // The queue activity hosts the dialog because it passes the gallery and crop results on to
        // it, as the next comment says.
        ActivityMusicQueue host = Robolectric.buildActivity(ActivityMusicQueue.class).setup().get();
        ArtworkDialog.newInstance(ArtworkRequest.fromMusic(songs.get(0))).show(host.getSupportFragmentManager(), null);
        run(100);
        // Other fragments may be attached, so the dialog is picked out by type.
        ArtworkDialog dialog = (ArtworkDialog) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArtworkDialog).findFirst().get();
        dialog.getView().findViewById(R.id.album_from_gallery).performClick();
        run(100);
        // The host screen hands the gallery's and the crop's results on to the dialog's steps.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = tmp.newFile("picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The content resolver is made to return the picked JPEG's bytes for this content URI,
        // which the pick result then carries.
        android.net.Uri source = android.net.Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(source, new java.io.FileInputStream(picked));
        shadowOf(host).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(source));
        run(100);
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        // The crop screen is started with request code 11.
        assertEquals(11, crop.requestCode);
        // The crop output URI is read from the intent before cropping; the final cover path must
        // equal its path.
        android.net.Uri output = ImageCrop.getOutput(crop.intent);
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // The cropper's own result code and intent are handed back to the host as the crop result.
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Storing the cover is asynchronous, so this polls up to 50 rounds until the current song
        // reports the crop output as its artwork.
        for (int i = 0; i < 50 && !output.getPath().equals(ac.getCurrentMusic().getArtworkPath()); i++) {
            Thread.sleep(20);
            run(10);
        }
        assertEquals(output.getPath(), ac.getCurrentMusic().getArtworkPath());
        // The stored artwork path is also seen by the library, not only by the controller's
        // current Music.
        assertEquals(output.getPath(), MusicLibrary.getInstance().getMusicList(-1).get(0).getArtworkPath());
    }

    @Test
    public void aSwipeOnTheMiniPlayerChangesTheSongAndALaterTapInTheQueueChangesItOnce() throws Exception {
        // The guide preference is turned off before MainActivity is built.
        AppPreferences.getInstance().setGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(300);
        View pager = main.findViewById(R.id.main_control_pager);
        // Seven events 10 ms apart form one swipe: x starts at 0.9 of the pager width and falls by
        // 0.13 each step, ending at 0.12 on ACTION_UP (0.9 - 6 × 0.13), a right-to-left drag that
        // moves to the next song.
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, pager.getWidth() * (0.9f - i * 0.13f), pager.getHeight() / 2f, 0));
        }
        run(100);
        assertEquals(songs.get(1), ac.getCurrentMusic());
        // This click starts the queue activity, which is then built from the intent it recorded.
        main.findViewById(R.id.main_next).performClick();
        ActivityMusicQueue queue = Robolectric.buildActivity(ActivityMusicQueue.class, shadowOf(main).getNextStartedActivity()).setup().get();
        run(100);
        RecyclerView list = queue.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Broadcasts from the swipe are cleared so the count below covers only the queue tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        run(100);
        assertEquals(songs.get(2), ac.getCurrentMusic());
        // the mini player follows the new song; its page change is not taken for another swipe
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.android.music.metachanged".equals(intent.getAction())).count());
    }
}
