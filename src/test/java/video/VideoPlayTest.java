/*
 * Drives the video player screen end to end under Robolectric and checks playback, seeking, next
 * and previous, resume positions, subtitle display and parsing, floating-window and audio-only
 * modes, and subtitle download. Each test starts from two empty temporary .mp4 files that the
 * media player shadow treats as 60-second clips. A test reaches the player through `play`, which
 * performs the same click a list row would and attaches a surface. The `PlayerManager` singleton
 * is shared by all tests, so `tearDown` releases it after each one.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.music.util.AppPreferences;
import app.subtitle.SubtitleTask;
import app.theme.OnlineThemeProvider;
import media.video.music.musicplayer.MediaStoreHost;
import media.video.music.musicplayer.R;
import player.PlayerManager;
import subtitlefile.SubtitleUtil;
import subtitles.Subtitle;
import theme.ThemeManager;
import util.App;
import window.FloatingWindow;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    /**
     * A fresh temporary folder per test, so `.srt` files or downloads written by one test are gone
     * before the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Playlist handed to the opener; its order, beach then alps, is what next and previous step
     * through.
     */
    private final List<MediaItem> videos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The app context and the theme must be set up before any activity is built, because the
        // screens read them while inflating.
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), true);
        for (String name : new String[]{"beach", "alps"}) {
            File f = tmp.newFile(name + ".mp4");
            // Registers the path with Robolectric's `ShadowMediaPlayer` as a 60000 ms clip with no
            // preparation delay, so prepare finishes at once and seeks up to 60000 are valid.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            MediaItem item = new MediaItem();
            // Ids are 1 and 2, taken from the list size before each add.
            item.setId(videos.size() + 1);
            item.setTitle(name);
            item.setPath(f.getPath());
            // Media type 1 is the value both test files give to video items.
            item.setMediaType(1);
            videos.add(item);
        }
    }

    @After
    public void tearDown() {
        // Without this release, a paused or playing item and its video output would leak into the
        // next test through the singleton.
        PlayerManager.getInstance().release();
    }

    /** Opens the first video as a row click does and shows the player screen with its surface. */
    private VideoPlayActivity play(MediaItem item) throws Exception {
        // A bare activity stands in as the launcher so the intent that `doVideoItemClicked` starts
        // can be captured.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayOpener.doVideoItemClicked(list, videos, item);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        // The captured intent is replayed into a real `VideoPlayActivity`, so the extras it
        // carries are the ones the opener wrote.
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, started).setup();
        VideoPlayActivity activity = c.get();
        // Robolectric never creates a real surface, so the texture callback is called by hand;
        // playback is expected to start only once a surface exists.
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        // Waits until the player reports playing, so callers can assert on a running player.
        VideoLibraryTest.until(() -> PlayerManager.getInstance().isPlaying());
        return activity;
    }

    @Test
    public void videoPlaysOnTheSurfaceAndControlsPauseSeekNextAndTheSpotIsResumed() throws Exception {
        VideoPlayActivity activity = play(videos.get(0));
        // Output type 1 is what the player reports while it renders into the activity's surface;
        // later tests expect 0 after leaving and 2 in the floating window.
        assertEquals(1, PlayerManager.getInstance().getVideoOutput().getType());
        assertNotNull(PlayerManager.getInstance().getVideoOutput().getSurface());
        // Full alpha means the texture view is shown rather than kept hidden.
        assertEquals(1f, activity.getTextureView().getAlpha(), 0f);

        // The first click on the play control pauses, because playback is already running.
        activity.findViewById(R.id.video_control_play).performClick();
        assertFalse(PlayerManager.getInstance().isPlaying());
        SeekBar seek = activity.findViewById(R.id.video_control_seek);
        seek.setProgress(30000);
        // `setProgress` from code does not fire the touch callbacks, so the stop-tracking call is
        // made directly; that is the step that commits the seek to 30000 ms.
        activity.playerController.onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, PlayerManager.getInstance().getPosition());

        // Next and then previous must return to beach at the spot left, 30000 ms or later, so the
        // position is remembered across switching items.
        activity.findViewById(R.id.video_control_next).performClick();
        VideoLibraryTest.until(() -> PlayerManager.getInstance().isPlaying());
        assertEquals("alps", PlayerManager.getInstance().getCurrentMediaItem().getTitle());
        activity.findViewById(R.id.video_control_prev).performClick();
        VideoLibraryTest.until(() -> PlayerManager.getInstance().isPlaying());
        assertEquals("beach", PlayerManager.getInstance().getCurrentMediaItem().getTitle());
        assertTrue(PlayerManager.getInstance().getPosition() >= 30000);

        activity.finish();
        // Finishing the screen must detach the surface (type 0) and stop playback, unlike the
        // float and audio buttons below.
        assertEquals(0, PlayerManager.getInstance().getVideoOutput().getType());
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void aVideoPlayedToItsEndIsRememberedFromItsStart() throws Exception {
        play(videos.get(0));
        // Seeks to 1000 ms before the 60000 ms end; two seconds of main-looper time runs the clip
        // out and the player moves on to alps.
        PlayerManager.getInstance().seekTo(59000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("alps", PlayerManager.getInstance().getCurrentMediaItem().getTitle());
        // A clip played to its end stores 0 as its remembered time, so the next open starts at the
        // beginning instead of just before the end.
        assertEquals(0, videos.get(0).getRememberTime());
        // Plays alps to its end as well, then reopens beach so alps's remembered time can be
        // checked.
        PlayerManager.getInstance().seekTo(59000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        play(videos.get(0));
        assertEquals(0, videos.get(1).getRememberTime());
    }

    @Test
    public void theFirstPlayGuideLeavesTheMiddleToTheAspectCaption() throws Exception {
        // Nulls the static `instance` field so the next access builds a new store rather than
        // reusing one another test changed.
        java.lang.reflect.Field store = videoutil.ThemeStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        VideoPlayActivity activity = play(videos.get(0));
        View caption = activity.findViewById(R.id.video_display_view);
        assertEquals(View.VISIBLE, caption.getVisibility());
        Rect shown = new Rect(), guide = new Rect();
        caption.getGlobalVisibleRect(shown);
        activity.findViewById(R.id.video_guide_text).getGlobalVisibleRect(guide);
        // The aspect caption and the guide text must not overlap on screen.
        assertFalse(Rect.intersects(shown, guide));
    }

    @Test
    public void srtBesideTheVideoShowsTheLineOfTheTimeAndTheSubtitleButtonsShiftIt() throws Exception {
        // The first cue runs 1000–4000 ms with italic tags to strip; the second runs 5500–7000 ms
        // over two lines; 4200 ms falls in the gap.
        write(videos.get(0).getPath().replace(".mp4", ".srt"),
                "1\n00:00:01,000 --> 00:00:04,000\nHello <i>there</i>\n\n2\n00:00:05,500 --> 00:00:07,000\nSecond\nline\n");
        // Registers the temporary folder as media, so this test opens the video through the folder
        // screen, which is expected to find the `.srt` beside the `.mp4` by its matching base
        // name.
        MediaStoreHost.register(tmp.getRoot());
        FolderVideoActivity folder = VideoLibraryTest.openFolder(tmp.getRoot().getName());
        RecyclerView list = folder.findViewById(R.id.recyclerview);
        list.getChildAt(VideoLibraryTest.rows(list).indexOf("beach")).performClick();
        VideoPlayActivity activity = VideoLibraryTest.next(folder, VideoPlayActivity.class);
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        TextView subtitle = activity.findViewById(R.id.player_subtitle_view);
        PlayerManager.getInstance().seekTo(2000);
        // The first update may come after parsing finishes, so the test waits for it instead of
        // idling once.
        VideoLibraryTest.until(() -> "Hello there".equals(String.valueOf(subtitle.getText())));
        assertEquals("Hello there", subtitle.getText().toString());
        PlayerManager.getInstance().seekTo(6000);
        ShadowLooper.idleMainLooper();
        assertEquals("Second\nline", subtitle.getText().toString());
        PlayerManager.getInstance().seekTo(4200);
        ShadowLooper.idleMainLooper();
        // At 4200 ms no cue is active, so the view is cleared to an empty string rather than
        // keeping the last line.
        assertEquals("", subtitle.getText().toString());

        // One later step moves the first cue over 4200 ms, so its step is at least 200 ms.
        activity.findViewById(R.id.video_control_subtitle_later).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Hello there", subtitle.getText().toString());
        // Four earlier steps leave a net shift of three steps earlier; the second cue covers 4200
        // ms only if the step is between about 434 and 933 ms, so both checks pin the step within
        // that range.
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.video_control_subtitle_earlier).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Second\nline", subtitle.getText().toString());
    }

    @Test
    public void eachSubtitleFormatIsParsedAndABadFileGivesNull() throws Exception {
        // Each entry encodes one cue from 1500 to 3000 ms, with a comma in the text and a
        // format-specific line break that the parser must turn into a newline.
        String[][] files = {
                {"ass", "[Script Info]\nTitle: t\n\n[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                        + "Dialogue: 0,0:00:01.50,0:00:03.00,Default,,0,0,0,,{\\b1}Hi, you\\Nthere\n"},
                {"ssa", "[Events]\nFormat: Marked, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                        + "Dialogue: Marked=0,0:00:01.50,0:00:03.00,Default,,0,0,0,,Hi, you\\Nthere\n"},
                {"vtt", "WEBVTT\n\nNOTE skip\n\n00:01.500 --> 00:03.000 align:center\n<v Bob>Hi, you</v>\nthere\n"},
                {"sbv", "0:00:01.500,0:00:03.000\nHi, you\nthere\n"},
                {"stl", "$FontName = Arial\n00:00:01:13 , 00:00:03:00 , Hi, you|there\n"},
                {"smi", "<SAMI><BODY><SYNC Start=1500><P>Hi, you<br>there<SYNC Start=3000><P>&nbsp;</BODY></SAMI>"},
                {"ttml", "<tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div><p begin=\"00:00:01.500\" end=\"00:00:03.000\">Hi, you<br/>there</p></div></body></tt>"},
                {"dfxp", "<tt><body><div><p begin=\"1.5s\" dur=\"1500ms\">Hi, you<br/>there</p></div></body></tt>"},
                {"xml", "<tt><body><div><p begin=\"00:00:01:13\" end=\"00:00:03:00\">Hi, you<br/>there</p></div></body></tt>"},
        };
        for (String[] f : files) {
            String path = tmp.getRoot() + "/s." + f[0];
            write(path, f[1]);
            // `parsers` is keyed by extension; each parser reads the path with the named charset.
            Subtitle s = SubtitleTask.parsers.get(f[0]).parse(path, "UTF-8");
            assertNotNull(f[0], s);
            // 2000 ms lies inside the cue, while 1000 ms is before it and 3100 ms is after it;
            // outside any cue the result is null, not an empty string.
            assertEquals(f[0], "Hi, you\nthere", s.getText(2000));
            assertNull(f[0], s.getText(1000));
            assertNull(f[0], s.getText(3100));
        }
        // A file with no cue in it must parse to null.
        write(tmp.getRoot() + "/bad.srt", "no subtitle here");
        assertNull(SubtitleTask.parsers.get("srt").parse(tmp.getRoot() + "/bad.srt", "UTF-8"));
        // No `s.srt` was written in the loop, so this checks that the `vtt` parser gives null for
        // a path with no file.
        assertNull(SubtitleTask.parsers.get("vtt").parse(tmp.getRoot() + "/s.srt", "UTF-8"));
    }

    @Test
    public void asAudioKeepsPlayingWithoutTheScreenAndTheFloatingWindowTakesTheVideo() throws Exception {
        VideoPlayActivity activity = play(videos.get(0));
        // Overlay permission is granted first; the float button acts on it.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.video_control_float).performClick();
        assertTrue(FloatingWindow.isShowing());
        // Moving to the floating window closes the screen but keeps playback running, now with
        // output type 2.
        assertTrue(activity.isFinishing());
        assertEquals(2, PlayerManager.getInstance().getVideoOutput().getType());
        assertTrue(PlayerManager.getInstance().isPlaying());

        VideoPlayActivity again = play(videos.get(1));
        // Opening the player screen again must close the floating window.
        assertFalse(FloatingWindow.isShowing());
        again.findViewById(R.id.video_control_audio).performClick();
        assertTrue(again.isFinishing());
        // Audio-only mode closes the screen and drops video output to type 0 while sound keeps
        // playing.
        assertEquals(0, PlayerManager.getInstance().getVideoOutput().getType());
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void downloadedSubtitleIsStoredForTheVideoAndShown() throws Exception {
        // Port 0 makes the OS pick a free local port; the handler answers 200 only when the query,
        // minus its first five characters, is `beach.srt`, and 404 otherwise.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/subtitle", ex -> {
            byte[] body = "1\n00:00:00,000 --> 00:00:09,000\nFrom the server\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders("beach.srt".equals(ex.getRequestURI().getQuery().substring(5)) ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // Points the subtitle download at the local server for this test.
            AppPreferences.getInstance().putString(SubtitleUtil.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
            VideoPlayActivity activity = play(videos.get(0));
            TextView subtitle = activity.findViewById(R.id.player_subtitle_view);
            // The 404 for `missing.srt` must produce the failure toast naming that file.
            SubtitleUtil.download(videos.get(0), "missing.srt");
            String failed = activity.getString(R.string.video_subtitle_download_failed, "missing.srt");
            VideoLibraryTest.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            SubtitleUtil.download(videos.get(0), "beach.srt");
            VideoLibraryTest.until(() -> "From the server".equals(String.valueOf(subtitle.getText())));
            assertEquals("From the server", subtitle.getText().toString());
            // A downloaded subtitle is saved beside the video with the `.srt` extension, and the
            // current item's subtitle path is set to that file.
            assertEquals(videos.get(0).getPath().replace(".mp4", ".srt"), PlayerManager.getInstance().getCurrentMediaItem().getSubtitlePath());
            assertEquals(activity.getString(R.string.video_subtitle_download_succeed, "beach.srt"), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the port bound.
            server.stop(0);
        }
    }

    private static void write(String path, String text) throws Exception {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
