/*
 * Robolectric tests of AudioController with the real library, shadow media players and the
 * playback service. setUp resets App and the MusicLibrary and MediaSessionManager singletons,
 * writes three 4-second WAVs, scans them, makes every shadow player report 4000 ms, sets play mode
 * 1 and builds a new controller through start. Time moves only through run, which lets the
 * background executor work, then advances the main looper's fake clock, so a run(4000) plays a
 * whole track. Tests cover play modes, failed sources, listener events, favourites, speed, pause
 * and resume, the sleep timer, the service's notification and media session, shake control, the
 * play-state view, the resume prompt and restoring the last session.
 */
package playback.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.support.v4.media.session.PlaybackStateCompat;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;
import com.prisario.music.view.PlayStateView;
import theme.ColorTheme;
import ui.dialogs.MusicListener;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.FragmentActivity;

import app.dialog.ResumePlayDialog;
import app.music.util.AppPreferences;
import com.prisario.music.activity.ActivitySleep;
import app.player.MediaSessionManager;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import playmode.PlayModeHelper;
import scanner.MusicScanner;
import task.AsyncExecutor;
import timer.SleepCallback;
import util.App;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private List<Music> songs;
    private AudioController ac;

    /**
     * Clears a singleton's static "instance" field so the next getInstance builds a new one;
     * unlike freshLibrary it does not close the old object.
     */
    private static void reset(Class<?> type) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main thread for the given time, letting the player's thread hand back its work. */
    private static void run(long ms) throws Exception {
        ((ExecutorService) AsyncExecutor.getExecutor()).submit(() -> { }).get();
        // Waiting on an empty task first gives the executor a turn before main-looper time moves;
        // idleFor then runs posted work and advances the fake clock by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private AudioController start() throws Exception {
        // A new controller is needed per test and again in the session-restore test, where it
        // reads back what the old one stored.
        reset(AudioController.class);
        AudioController controller = AudioController.getInstance();
        // The list is restored through the executor and the main looper, so the test polls up to
        // 100 times until listReady rather than using the controller at once.
        for (int i = 0; i < 100 && !controller.listReady; i++) run(0);
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field appField = App.class.getDeclaredField("application");
        appField.setAccessible(true);
        // The field is cleared first so init gets this test's Application with no value from an
        // earlier test left in place.
        appField.set(App.getInstance(), null);
        App.getInstance().init(app);
        reset(MusicLibrary.class);
        reset(MediaSessionManager.class);
        File folder = tmp.newFolder("Music");
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            MusicLibraryTest.wav(new File(folder, name + ".wav"), 4);
        }
        MediaStoreHost.register(tmp.getRoot());
        // An empty folder list before scanning, as in MusicLibraryTest.freshLibrary.
        MusicScanner.getInstance().setScanFolders(new ArrayList<>());
        MusicScanner.getInstance().scan(app);
        songs = MusicLibrary.getInstance().getMusicList(-1);
        // Every source gets 4000 ms, matching the real WAV length, with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The play mode is stored before the controller is created, so it starts in mode 1.
        AppPreferences.getInstance().setPlayMode(1);
        ac = start();
    }

    @Test
    public void aListPlaysAndTheQueueFollowsThePlayMode() throws Exception {
        ac.setMusicList(songs, 0);
        run(100);
        assertTrue(ac.isPlaying());
        assertEquals(songs.get(0), ac.getCurrentMusic());
        // After 4000 ms the first track has ended, and mode 1 moves on to the second while still
        // playing.
        run(4000);
        assertEquals(songs.get(1), ac.getCurrentMusic());
        assertTrue(ac.isPlaying());
        run(0);
        // List -2 then holds just the first, finished song.
        assertEquals(songs.subList(0, 1), MusicLibrary.getInstance().getMusicList(-2));

        ac.setPlayMode(PlayModeHelper.fromMode(0));
        // In mode 0 the second song repeats after ending.
        run(4000);
        assertEquals(songs.get(1), ac.getCurrentMusic());

        ac.setPlayMode(PlayModeHelper.fromMode(1));
        ac.next();
        // The skip reaches the last song; 4100 ms gives its 4000 ms room to end.
        run(4100);
        assertEquals(songs.get(2), ac.getCurrentMusic());
        assertFalse("in order, the last song ends the queue", ac.isPlaying());
    }

    @Test
    public void anUnplayableSongIsReportedAndSkipped() throws Exception {
        // Preparing Alpha's path throws, so the first song cannot start.
        ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get(0).getPath()), new IOException("bad"));
        ac.setMusicList(songs, 0);
        run(100);
        assertFalse(ac.isPlaying());
        // The failure is shown as a toast naming the song.
        assertEquals(app.getString(R.string.invalid_music_format, songs.get(0).getTitle()), ShadowToast.getTextOfLatestToast());
        // Within 2000 ms the controller moves past the bad song and plays Beta.
        run(2000);
        assertEquals(songs.get(1), ac.getCurrentMusic());
        assertTrue(ac.isPlaying());
    }

    /** Counts playlist events and keeps the last data event. */
    private static class Events implements MusicListener {
        /**
         * Incremented by each onUpdate, the playlist event.
         */
        int playlist;
        /**
         * Holds the last object passed to onDataChanged.
         */
        Object data;

        @Override public void applyTheme(ColorTheme colorTheme) { }
        @Override public void onDataChanged(Object obj) { data = obj; }
        @Override public void onPlayingChanged(boolean playing) { }
        @Override public void onPositionChanged(int position) { }
        @Override public void onMusicChanged(Music music) { }
        @Override public void onRefresh() { }
        @Override public void onUpdate() { playlist++; }
    }

    @Test
    public void eachQueueEditSendsOnePlaylistEvent() throws Exception {
        // The listener is added after the list is set, so that call is not counted.
        ac.setMusicListWithMode(songs.subList(0, 2), 0, 8);
        Events events = new Events();
        ac.addListener(events);
        ac.enqueueMusic(songs.get(2));
        assertEquals(3, ac.getQueueCount());
        ac.removeMusicAt(1);
        ac.updateMusicAlbum(songs.get(0).getId(), "Renamed");
        // Enqueue, removal and album rename each send exactly one event: 3 in all.
        assertEquals(3, events.playlist);
        // The rename also changes the current song's album in place.
        assertEquals("Renamed", ac.getCurrentMusic().getAlbum());
        ac.clearMusic();
        // Clearing sends the fourth event.
        assertEquals(4, events.playlist);
        assertEquals(0, ac.getQueueCount());
    }

    @Test
    public void aFavouriteTurnsAtOnceAndIsStored() throws Exception {
        ac.setMusicListWithMode(songs, 0, 8);
        // toggleFavorite returns true, and the flag is set on the current song before any
        // background work runs.
        assertTrue(ac.toggleFavorite(ac.getCurrentMusic()));
        assertTrue(ac.getCurrentMusic().isFavorite());
        // Storing the favourite needs one pass of the executor and looper before set 1 holds it.
        run(0);
        assertEquals(songs.subList(0, 1), MusicLibrary.getInstance().getMusicList(1));
    }

    @Test
    public void tempoIsSavedAndAnnounced() throws Exception {
        Events events = new Events();
        ac.addListener(events);
        ac.setSpeed(1.5f, true);
        assertEquals(1.5f, AppPreferences.getInstance().getPlaySpeed(), 0.001f);
        // The event does not carry the raw 1.5; the test expects a speed of 0.75 and a pitch of
        // 0.5 in PlayParamHelper.Event.
        assertEquals(0.75f, ((PlayParamHelper.Event) events.data).getSpeed(), 0.001f);
        assertEquals(0.5f, ((PlayParamHelper.Event) events.data).getPitch(), 0.001f);
    }

    @Test
    public void pauseKeepsThePlaceAndPlayResumesThere() throws Exception {
        ac.setMusicList(songs, 0);
        run(1500);
        ac.pause();
        // The position is taken right after pausing, about 1500 ms in.
        int position = ac.getPosition();
        assertFalse(ac.isPlaying());
        run(1000);
        // It must not move during a further 1000 ms while paused.
        assertEquals(position, ac.getPosition());
        ac.play();
        run(100);
        assertTrue(ac.isPlaying());
        assertEquals(songs.get(0), ac.getCurrentMusic());
        // Play resumes the same song at or after the paused position rather than from 0.
        assertTrue(ac.getPosition() >= position);
    }

    @Test
    public void theSleepTimerStopsPlayback() throws Exception {
        // 10-minute tracks keep any song from ending during the timer, so only the timer can stop
        // playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AppPreferences.getInstance().setAfterTimerOperation(0);
        ac.setMusicList(songs, 0);
        run(100);
        SleepTimer.getInstance().start(app, 1, TimeUnit.MINUTES, new SleepCallback());
        run(30000);
        // Halfway through the one-minute timer the music still plays and the timer mode is still
        // 0.
        assertTrue(ac.isPlaying());
        assertEquals(0, SleepTimer.getInstance().getMode());
        run(31000);
        // After 61 s in all, playback has stopped and the timer mode is 2.
        assertFalse(ac.isPlaying());
        assertEquals(2, SleepTimer.getInstance().getMode());
    }

    @Test
    public void theServiceShowsTheSongAndTheSessionFollowsTheKeys() throws Exception {
        ac.setMusicList(songs, 1);
        run(100);
        // Starting a list starts MusicPlayService through an intent that the test picks up here.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(MusicPlayService.class.getName(), intent.getComponent().getClassName());
        // The service is built from that same intent so it handles what the controller asked for.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1).get();
        assertTrue(MusicPlayService.isRunning());
        // The foreground notification's title is the second song, the one started at index 1.
        assertEquals(songs.get(1).getTitle(), shadowOf(shadowOf(service).getLastForegroundNotification())
                .getContentTitle().toString());

        // A MediaControllerCompat on the session's token sees what a headset or lock screen would.
        MediaControllerCompat controller = new MediaControllerCompat(app, MediaSessionManager.getInstance().getSession().getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // A pause key goes through MediaButtonReceiver, as a headset key would.
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        run(100);
        assertFalse(ac.isPlaying());
        // Both the controller and the session state show paused.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    }

    @Test
    public void closeOnThePausedNotificationRemovesItAndStopsTheService() throws Exception {
        ac.setMusicList(songs, 0);
        run(100);
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        ac.pause();
        run(100);
        // An update command while paused still leaves one notification posted.
        service.withIntent(new Intent(app, MusicPlayService.class).setAction("ACTION_UPDATE_NOTIFICATION")).startCommand(0, 2);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        // The close action removes the notification and the service stops itself.
        service.withIntent(new Intent(app, MusicPlayService.class).setAction("music_action_close")).startCommand(0, 3);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aShakeAboveTheChosenLevelPlaysTheNextSong() throws Exception {
        AppPreferences.getInstance().putBoolean("preference_shake_change_music", true);
        // A shake level of 1 is used together with the shake preference turned on.
        AudioEngine.getInstance().setShakeLevel(1f);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the service is created, so the service can find it.
        shadowOf(sensors).addSensor(accelerometer);
        ac.setMusicList(songs, 0);
        run(100);
        Robolectric.buildService(MusicPlayService.class, shadowOf(app).getNextStartedService()).create();
        // An x of 15 on top of gravity is strong enough to count as a shake at this level.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{15f, 0f, 9.8f}).build());
        run(100);
        // The shake moves playback from the first song to the second.
        assertEquals(songs.get(1), ac.getCurrentMusic());
    }

    @Test
    public void thePlayingBarsMoveOnlyWhilePlaying() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        PlayStateView bars = new PlayStateView(host, null);
        host.setContentView(bars, new ViewGroup.LayoutParams(60, 60));
        run(100);
        ac.setMusicList(songs, 0);
        run(100);
        // The flag is cleared and checked again after 100 ms, so only redraws during that window
        // count.
        shadowOf(bars).clearWasInvalidated();
        run(100);
        // While playing, the bars keep invalidating themselves.
        assertTrue(shadowOf(bars).wasInvalidated());
        ac.pause();
        run(100);
        shadowOf(bars).clearWasInvalidated();
        run(100);
        // After pausing, no further redraws happen.
        assertFalse(shadowOf(bars).wasInvalidated());
    }

    @Test
    public void theResumePromptPlaysAndCanBeSilenced() throws Exception {
        ac.setMusicListWithMode(songs, 0, 8);
        FragmentActivity host = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        ResumePlayDialog dialog = ResumePlayDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), null);
        run(0);
        // The extra row is tapped before OK, which turns off the stored "resume_play_dialog"
        // preference.
        dialog.getDialog().findViewById(R.id.dialog_extra_layout).performClick();
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        run(100);
        // OK starts playback of the list set at the start of the test.
        assertTrue(ac.isPlaying());
        assertFalse(AppPreferences.getInstance().getBoolean("resume_play_dialog", true));
        // The dialog's static isShowing flag is cleared once it closes.
        assertFalse(ResumePlayDialog.isShowing);
    }

    @Test
    public void theLastSessionIsRestoredWithoutPlaying() throws Exception {
        ac.setMusicList(songs, 1);
        run(2500);
        ac.pause();
        // One run lets the paused session's state be stored before the controller is replaced.
        run(0);

        AudioController restored = start();
        run(100);
        // The new controller reads back the whole list and the current song, Beta.
        assertEquals(songs, restored.getMusicList(false));
        assertEquals(songs.get(1), restored.getCurrentMusic());
        // The position comes back near 2500 ms, within 100 ms.
        assertEquals(2500, restored.getPosition(), 100);
        // Restoring does not start playback.
        assertFalse(restored.isPlaying());
    }
}
