/*
 * Robolectric tests of the lyric features, end to end: they put a WAV and lyric files in a
 * temporary music folder, scan it into the library, and drive views, activities and dialogs as a
 * user would. Most tests bind the one scanned song to a LyricView through LyricHelper and read
 * back the load state and the line at a given time. Others make the song the player's current one
 * first, through play(), and then check the desktop and status-bar overlays, the offset dialog,
 * the lyric file list, or a local HTTP server standing in for the lyric search service.
 * Asynchronous work is awaited with waitFor, which pumps the main looper.
 */
package app.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.LyricAdjustDialog;
import app.dialog.LyricSettingDialog;
import app.music.util.AppPreferences;
import app.theme.OnlineThemeProvider;
import app.ui2.LrcSearchHelper;
import data.MusicLibrary;
import data.MusicLibraryTest;
import lyric.LyricsConfig;
import lyricdata.LyricInfo;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import playback.control.AudioController;
import scanner.MusicScanner;
import theme.ThemeManager;
import util.FileIoUtil;

@RunWith(RobolectricTestRunner.class)
public class LyricJobsTest {
    /**
     * Each test gets a new temporary root, so the library scanned in setUp holds only the files
     * that test creates.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File folder;
    private FragmentActivity activity;

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds, idling the main looper each
     * round so posted callbacks run. The final assert makes a timeout fail the test instead of
     * letting it go on with unfinished work.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        Application app = MusicLibraryTest.freshLibrary();
        // Guarded so that a theme provider already set is not initialised a second time.
        if (ThemeManager.getInstance().getThemeProvider() == null) {
            ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), false);
        }
        folder = tmp.newFolder("Music");
        MusicLibraryTest.wav(new File(folder, "Song.wav"), 4);
        // The temporary root is registered as the media store's content before the scan, so the
        // scan finds Song.wav.
        MediaStoreHost.register(tmp.getRoot());
        MusicScanner.getInstance().scan(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * setUp creates only Song.wav, so index 0 of the list is that song.
     */
    private Music song() {
        return MusicLibrary.getInstance().getMusicList(-1).get(0);
    }

    /** Binds the song's lyric to a view, as the lyric pages do, and gives the loaded state. */
    private int bind(LyricView view, Music music) throws Exception {
        List<Integer> states = new ArrayList<>();
        LyricHelper.bindLyricWithListener(view, music, states::add);
        // Only the first state reported matters, so waiting for a non-empty list is enough.
        waitFor(() -> !states.isEmpty());
        return states.get(0);
    }

    @Test
    public void theLrcBesideASongIsShownAtThePlayingLine() throws Exception {
        File lrc = new File(folder, "Song.lrc");
        // Worked timing with the 500 ms offset: One at 500, Two at 2000 and 3500, Three at 2500.
        // So 2200 falls in Two, 2600 in Three and 3600 in the second Two.
        FileIoUtil.writeString("[ti:Song]\n[offset:500]\n[00:01.00]One\n[00:02.50][00:04.00]Two\n[00:03.00]Three\n", lrc, false);
        LyricView view = new LyricView(activity);
        // Binding also records the LRC found beside the song as the song's lyric path, which the
        // next assertion reads back.
        assertEquals(LyricInfo.TIMED, bind(view, song()));
        assertEquals(lrc.getPath(), song().getLyricPath());
        // the [offset:500] tag shows every line half a second sooner; both tags of "Two" count
        view.setCurrentTime(2200);
        assertEquals("Two", view.getLyric().getLine(view.getCurrentIndex()).getText());
        view.setCurrentTime(2600);
        assertEquals("Three", view.getLyric().getLine(view.getCurrentIndex()).getText());
        view.setCurrentTime(3600);
        assertEquals("Two", view.getLyric().getLine(view.getCurrentIndex()).getText());
        // the song's own offset moves the lines further
        view.setTimeOffset(1000);
        view.setCurrentTime(1600);
        assertEquals("Three", view.getLyric().getLine(view.getCurrentIndex()).getText());
    }

    @Test
    public void aChineseLyricWithAHashInItsNameIsReadInItsCharset() throws Exception {
        // The name has a space and a '#', and the bytes are GB18030, not UTF-8. The assertion on
        // the decoded text checks both the path handling and the charset detection.
        File lrc = new File(folder, "Song #1.lrc");
        java.nio.file.Files.write(lrc.toPath(), "[00:01.00]\u4f60\u597d\n".getBytes("GB18030"));
        Music music = song();
        // The path is set directly, since this file name does not match the song's name.
        music.setLyricPath(lrc.getPath());
        LyricView view = new LyricView(activity);
        assertEquals(LyricInfo.TIMED, bind(view, music));
        view.setCurrentTime(1500);
        assertEquals("\u4f60\u597d", view.getLyric().getLine(view.getCurrentIndex()).getText());
    }

    @Test
    public void aSongWithoutLyricIsNotLookedForAgainWithinAnHour() throws Exception {
        LyricView view = new LyricView(activity);
        assertEquals(LyricInfo.NOT_FOUND, bind(view, song()));
        // A song with no lyric gets a path beginning with "NONE" as a marker, instead of null.
        assertTrue(song().getLyricPath().startsWith("NONE"));
        FileIoUtil.writeString("[00:01.00]Late\n", new File(folder, "Song.lrc"), false);
        // The LRC now exists, but the marker is under an hour old, so no new search is made.
        assertEquals(LyricInfo.NOT_FOUND, bind(view, song()));
        Music music = song();
        // The marker is followed by a time in milliseconds. Two hours back is 7,200,000 ms, beyond
        // the one-hour window, so the next bind searches again and finds the late file.
        music.setLyricPath("NONE" + (System.currentTimeMillis() - 2 * 3600_000L));
        assertEquals(LyricInfo.TIMED, bind(view, music));
    }

    /** The song becomes the player's current one, as when the user picks it. */
    private static void play() throws Exception {
        // The AudioController singleton is cleared by reflection so that each call builds a new
        // controller over the current library.
        java.lang.reflect.Field field = AudioController.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        AudioController.getInstance().setMusicList(MusicLibrary.getInstance().getMusicList(-1), 0);
        // setMusicList returns before the song is loaded, so the test waits until the current
        // music is valid.
        waitFor(() -> AudioController.getInstance().getCurrentMusic().isValid());
    }

    /** The texts of the windows shown over other apps. */
    private static List<String> overlayTexts() {
        List<String> texts = new ArrayList<>();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Only the windows added through the shadowed WindowManager are walked, which is where
        // overlay lyrics go.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            List<View> all = new ArrayList<>(Collections.singletonList(view));
            // The list grows while it is read by index, so it works as a breadth-first queue over
            // the whole view tree. Each group's children are appended, and each TextView's text is
            // collected.
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i) instanceof ViewGroup) {
                    for (int c = 0; c < ((ViewGroup) all.get(i)).getChildCount(); c++) all.add(((ViewGroup) all.get(i)).getChildAt(c));
                } else if (all.get(i) instanceof TextView) {
                    texts.add(((TextView) all.get(i)).getText().toString());
                }
            }
        }
        return texts;
    }

    @Test
    public void theDesktopAndStatusBarLyricsShowTheSungLine() throws Exception {
        FileIoUtil.writeString("[00:01.00]One\n[00:02.00]Two\n", new File(folder, "Song.lrc"), false);
        // Overlay permission is granted first; without it the overlay windows could not be shown.
        ShadowSettings.setCanDrawOverlays(true);
        play();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_status_bar_lyrics).performClick();
        // The click on the settings row is checked only by the intent it starts. The status-bar
        // screen is then built from that same intent.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityStatusBarLyrics.class.getName(), open.getComponent().getClassName());
        ActivityStatusBarLyrics host = Robolectric.buildActivity(ActivityStatusBarLyrics.class, open).setup().get();
        LyricSettingDialog.show(host, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag after idling, because the fragment transaction
        // is committed asynchronously.
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
        dialog.getView().findViewById(R.id.lyric_desk_select).performClick();
        assertTrue(dialog.getView().findViewById(R.id.lyric_desk_select).isSelected());
        host.findViewById(R.id.preference_sbar_lyric_enable).performClick();
        assertTrue(LyricsConfig.getInstance().getSettings().isEnabled());
        // At 2500 ms the sung line is Two, which starts at 2000 ms.
        LyricsConfig.getInstance().setPosition(2500);
        // Two copies of Two are expected, one in the desktop lyric and one in the status-bar
        // lyric.
        waitFor(() -> Collections.frequency(overlayTexts(), "Two") == 2);
        dialog.getView().findViewById(R.id.lyric_desk_select).performClick();
        // Clicking the desktop toggle again removes one copy; disabling the status-bar lyric
        // removes the last.
        assertEquals(1, Collections.frequency(overlayTexts(), "Two"));
        host.findViewById(R.id.preference_sbar_lyric_enable).performClick();
        assertEquals(0, Collections.frequency(overlayTexts(), "Two"));
    }

    /** Long-presses the listed file, picks rename or delete, and confirms with the given name. */
    private static void fileAction(ActivityLyricList list, String file, int action, String name) {
        ListView view = list.findViewById(R.id.lyric_list);
        // Rows are matched by their adapter item, the file name. The long-click listener is called
        // directly, with a null view.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (file.equals(view.getAdapter().getItem(i))) view.getOnItemLongClickListener().onItemLongClick(view, null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = list.getSupportFragmentManager().getFragments();
        // The fragment added last is taken to be the action sheet that the long press opened.
        fragments.get(fragments.size() - 1).getView().findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // On rename, the new name goes into the first child of the dialog content. Delete passes
        // null and keeps the dialog as it is.
        if (name != null) ((TextView) ((ViewGroup) confirm.findViewById(R.id.dialog_content)).getChildAt(0)).setText(name);
        confirm.findViewById(R.id.dialog_button_positive).performClick();
    }

    @Test
    public void aChosenLyricFileIsBoundRenamedAndDeleted() throws Exception {
        FileIoUtil.writeString("[00:01.00]One\n", new File(folder, "Other.lrc"), false);
        Intent intent = new Intent(activity, ActivityLyricList.class).putExtra("music", song());
        ActivityLyricList list = Robolectric.buildActivity(ActivityLyricList.class, intent).setup().get();
        ((ListView) list.findViewById(R.id.lyric_list)).performItemClick(null, 0, 0);
        assertEquals(new File(folder, "Other.lrc").getPath(), song().getLyricPath());
        assertTrue(list.isFinishing());

        ActivityLyricList files = Robolectric.buildActivity(ActivityLyricList.class, intent).setup().get();
        fileAction(files, "Other.lrc", R.id.lyric_rename, "Renamed");
        // The confirmed name "Renamed" becomes Renamed.lrc, keeping the extension, and the song's
        // lyric path follows the rename.
        File renamed = new File(folder, "Renamed.lrc");
        waitFor(() -> renamed.getPath().equals(song().getLyricPath()));
        assertTrue(renamed.isFile());
        waitFor(() -> ((ListView) files.findViewById(R.id.lyric_list)).getAdapter().getItem(0).equals("Renamed.lrc"));
        fileAction(files, "Renamed.lrc", R.id.lyric_delete, null);
        // Deleting the bound file clears the song's lyric path to null instead of leaving a NONE
        // marker.
        waitFor(() -> song().getLyricPath() == null);
        assertTrue(!renamed.exists());
    }

    @Test
    public void theOffsetAdjustIsSavedForTheSong() throws Exception {
        // The adjust dialog acts on the player's current song, so the song has to be playing
        // first.
        play();
        LyricAdjustDialog dialog = LyricAdjustDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        View forward = dialog.getView().findViewById(R.id.lrc_time_forward);
        long now = SystemClock.uptimeMillis();
        // A raw down and up at the same instant acts as one tap, adding 100 ms, which the title
        // shows as "+0.1s".
        forward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        forward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(((TextView) dialog.getView().findViewById(R.id.lyric_adjust_title)).getText().toString().endsWith("+0.1s"));
        // The offset is not saved on the tap itself. It is saved after a delay, which the 1600 ms
        // idle covers.
        assertEquals(0, song().getOffset());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(100, song().getOffset());
    }

    @Test
    public void aLyricFoundOnTheServerIsSavedForTheSong() throws Exception {
        List<String> queries = new ArrayList<>();
        // Port 0 lets the system pick a free port. The handler records each query so the request
        // parameters can be checked.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // The body is a JSON array with one lyric text; the escaped \n decodes to a real
            // newline in the saved file.
            byte[] body = "[\"[00:01.00]Found line\\n[00:02.00]Second\"]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Points the lyric search at the local server through the same preference key the
            // helper reads.
            AppPreferences.getInstance().putString(LrcSearchHelper.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
            Intent intent = new Intent(activity, ActivityLrcNetSearch.class).putExtra("music", song()).putExtra("query", "Song");
            ActivityLrcNetSearch search = Robolectric.buildActivity(ActivityLrcNetSearch.class, intent).setup().get();
            ListView list = search.findViewById(R.id.lyric_list);
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertTrue(queries.get(0).contains("title=Song"));
            list.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment dialog = search.getSupportFragmentManager().getFragments().get(0);
            assertTrue(dialog instanceof DialogFragment);
            dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
            String path = song().getLyricPath();
            // The song's lyric path now names a new file holding exactly the text the server
            // returned.
            assertEquals("[00:01.00]Found line\n[00:02.00]Second", FileIoUtil.readString(new File(path)));
            assertTrue(search.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedServerLookupIsAskedAgainOnTheNextLoad() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = "[\"[00:01.00]Found line\"]".getBytes(StandardCharsets.UTF_8);
            // The first request answers 500 with a response length of -1, which means no body;
            // later requests answer 200 with one lyric.
            exchange.sendResponseHeaders(queries.size() == 1 ? 500 : 200, queries.size() == 1 ? -1 : body.length);
            if (queries.size() > 1) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AppPreferences.getInstance().putString(LrcSearchHelper.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
            LyricView view = new LyricView(activity);
            // The failed lookup leaves the song untimed but does not store a NONE marker. That is
            // why the second bind searches again.
            assertNotEquals(LyricInfo.TIMED, bind(view, song()));
            assertEquals(LyricInfo.TIMED, bind(view, song()));
            // Exactly two requests: one that failed and one that succeeded.
            assertEquals(2, queries.size());
        } finally {
            server.stop(0);
        }
    }
}
