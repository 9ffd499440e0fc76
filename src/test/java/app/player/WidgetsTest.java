/*
 * Robolectric tests of the home-screen widgets, the queue widget, app shortcuts and opening audio
 * from outside. setUp scans three WAVs into a fresh library, resets the singletons involved, and
 * starts a new AudioController playing the first song. Widgets are created through the shadowed
 * AppWidgetManager. LauncherHost merges partial updates into the shown views, so the widget view
 * reflects what the player pushed. After each step, run() drains the player's executor, the
 * background pool and the main looper so the assertions see settled state.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.widget.WidgetClickEventReceiver;
import com.prisario.music.model.player.widget.WidgetQueueService;
import com.prisario.music.widget.Widget2x1;
import com.prisario.music.widget.Widget4x1;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import app.fragment.AlbumMusicFragment;
import app.music.util.AppPreferences;
import app.music.util.ShortcutUtil;
import app.theme.OnlineThemeProvider;
import data.MusicLibrary;
import data.MusicLibraryTest;
import executor.BackgroundExecutor;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import playback.control.AudioController;
import scanner.MusicScanner;
import task.AsyncExecutor;
import theme.ThemeManager;
import util.App;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.LauncherHost.class)
public class WidgetsTest {

    /** The launcher's part Robolectric lacks: a partial update is merged into the shown widget. */
    @Implements(AppWidgetManager.class)
    public static class LauncherHost extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Reapplies the update onto each widget's existing view, so views not named in the
            // partial update keep their content.
            for (int id : ids) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private List<Music> songs;
    private AudioController ac;
    private ShadowAppWidgetManager host;

    /** Lets the player's and the background threads finish and hand back their work, then runs the main thread. */
    private static void run(long ms) throws Exception {
        // Three rounds, because work passes back and forth: the main thread posts to a worker, and
        // the worker posts results back.
        for (int i = 0; i < 3; i++) {
            ((ExecutorService) AsyncExecutor.getExecutor()).submit(() -> { }).get();
            ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.getExecutor();
            // Waits until the pool has no running task and every submitted task is counted as
            // completed.
            do Thread.sleep(10); while (pool.getActiveCount() > 0 || pool.getTaskCount() != pool.getCompletedTaskCount());
            // The clock moves forward by ms only in the first round; later rounds just run what is
            // due. So run(100) advances time by 100 ms once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? ms : 0));
        }
    }

    /**
     * Clears a singleton's static "instance" field so the next getInstance builds a new one.
     */
    private static void reset(Class<?> type) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Drains work left over from a previous test before any state is replaced.
        run(0);
        app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field appField = App.class.getDeclaredField("application");
        appField.setAccessible(true);
        // The application field is cleared so init takes this test's application.
        appField.set(App.getInstance(), null);
        App.getInstance().init(app);
        reset(MusicLibrary.class);
        reset(MediaSessionManager.class);
        File folder = tmp.newFolder("Music");
        // Three songs give the queue its size of 3, and next and index 2 something to move to.
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            MusicLibraryTest.wav(new File(folder, name + ".wav"), 4);
        }
        MediaStoreHost.register(tmp.getRoot());
        // An empty folder list is set before the scan, so the scan is not limited to folders left
        // over from earlier settings.
        MusicScanner.getInstance().setScanFolders(new ArrayList<>());
        MusicScanner.getInstance().scan(app);
        songs = MusicLibrary.getInstance().getMusicList(-1);
        // Every media source reports a 4000 ms duration with no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        AppPreferences.getInstance().setPlayMode(1);
        if (ThemeManager.getInstance().getThemeProvider() == null) {
            ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), false);
        }
        reset(AudioController.class);
        ac = AudioController.getInstance();
        // Five drain rounds let the new controller finish its start-up work before it is given the
        // queue.
        for (int i = 0; i < 5; i++) run(0);
        host = shadowOf(AppWidgetManager.getInstance(app));
        ac.setMusicList(songs, 0);
        run(100);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int shown(View widget, int id) {
        return ((ViewFlipper) widget.findViewById(id)).getDisplayedChild();
    }

    @Test
    public void aWidgetShowsTheSongAndItsButtonsDriveThePlayer() throws Exception {
        int id = host.createWidget(Widget4x1.class, R.layout.widget_4x1_1);
        View widget = host.getViewFor(id);
        // The title row shows "title - artist" of the current song.
        assertEquals(songs.get(0).getTitle() + " - " + songs.get(0).getArtist(), text(widget, R.id.widget_title));
        // The flipper's child 1 is the pause button, shown while playing; child 0 is play.
        assertEquals("playing shows pause", 1, shown(widget, R.id.widget_flipper_play_pause));

        widget.findViewById(R.id.widget_next).performClick();
        run(100);
        assertEquals(songs.get(1), ac.getCurrentMusic());
        // The title changing is only visible through LauncherHost, which merges the partial
        // update.
        assertTrue(text(widget, R.id.widget_title).startsWith(songs.get(1).getTitle()));

        widget.findViewById(R.id.widget_flipper_play_pause).performClick();
        run(100);
        assertFalse(ac.isPlaying());
        assertEquals(0, shown(widget, R.id.widget_flipper_play_pause));
    }

    private ActivityWidgetConfig pickThirdBackground() throws Exception {
        Intent intent = new Intent(app, ActivityWidgetConfig.class).putExtra("KEY_WIDGET_CLASSIFY", "4*1");
        ActivityWidgetConfig screen = Robolectric.buildActivity(ActivityWidgetConfig.class, intent).setup().get();
        run(0);
        RecyclerView themes = screen.findViewById(R.id.widget_theme_recycler);
        // A RecyclerView has no holder for a row not laid out, so the row is scrolled in and the
        // layout run before it is looked up.
        themes.scrollToPosition(2);
        run(0);
        themes.findViewHolderForAdapterPosition(2).itemView.performClick();
        return screen;
    }

    @Test
    public void theConfigScreenSavesTheBackgroundAndBackKeepsTheOldOne() throws Exception {
        int id = host.createWidget(Widget4x1.class, R.layout.widget_4x1_1);
        pickThirdBackground().findViewById(R.id.widget_back).performClick();
        run(0);
        // Leaving by back stores nothing: the preference still reads the -1 default and the style
        // keeps its old colour.
        assertEquals(-1, AppPreferences.getInstance().getInt("4*1_bg_res_index", -1));
        assertNotEquals(R.drawable.widget_color_bg_010,
                ac.getWidgetsHelper().findWidgetGroup("4*1").getStyle().getStyle().getColorIndex());

        ActivityWidgetConfig screen = pickThirdBackground();
        screen.findViewById(R.id.widget_save).performClick();
        run(0);
        assertTrue(screen.isFinishing());
        ImageView background = host.getViewFor(id).findViewById(R.id.widget_background_image);
        // After saving, the widget's background is drawn from widget_color_bg_010, the resource of
        // the third tile.
        assertEquals(R.drawable.widget_color_bg_010, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    private static int checked(ActivityWidgetConfig screen, int list, int position) {
        RecyclerView tiles = screen.findViewById(list);
        // The check mark's visibility on a tile tells whether that choice is the saved one.
        return tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.widget_config_item_check).getVisibility();
    }

    @Test
    public void theConfigScreenReopensWithTheSavedChoicesChecked() throws Exception {
        Intent intent = new Intent(app, ActivityWidgetConfig.class).putExtra("KEY_WIDGET_CLASSIFY", "4*1");
        ActivityWidgetConfig screen = Robolectric.buildActivity(ActivityWidgetConfig.class, intent).setup().get();
        run(0);
        ((RecyclerView) screen.findViewById(R.id.widget_style_recycler)).findViewHolderForAdapterPosition(2).itemView.performClick();
        run(0);
        RecyclerView themes = screen.findViewById(R.id.widget_theme_recycler);
        themes.scrollToPosition(0);
        run(0);
        themes.findViewHolderForAdapterPosition(2).itemView.performClick();
        screen.findViewById(R.id.widget_save).performClick();
        run(0);

        ActivityWidgetConfig reopened = Robolectric.buildActivity(ActivityWidgetConfig.class, intent).setup().get();
        run(0);
        for (int list : new int[]{R.id.widget_theme_recycler, R.id.widget_style_recycler}) {
            // On reopening, tile 2 of each list is checked and tile 0 is not.
            assertEquals(View.GONE, checked(reopened, list, 0));
            assertEquals(View.VISIBLE, checked(reopened, list, 2));
        }
    }

    @Test
    public void theQueueWidgetListsTheQueueAndARowPlays() throws Exception {
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetQueueService.class).onGetViewFactory(new Intent());
        rows.onCreate();
        // One row for each of the three queued songs.
        assertEquals(3, rows.getCount());
        TextView current = rows.getViewAt(0).apply(app, new FrameLayout(app)).findViewById(R.id.widget_queue_item_title);
        TextView other = rows.getViewAt(1).apply(app, new FrameLayout(app)).findViewById(R.id.widget_queue_item_title);
        assertEquals(songs.get(1).getTitle(), other.getText().toString());
        // Row 0, the current song, uses the theme's accent colour, and other rows use a different
        // colour.
        assertEquals(ThemeManager.getInstance().getCurrentTheme().getAccentColor(), current.getCurrentTextColor());
        assertNotEquals(current.getCurrentTextColor(), other.getCurrentTextColor());

        // The extra gives the queue index to play, so 2 selects the third song.
        app.sendBroadcast(new Intent(app, WidgetClickEventReceiver.class).setAction("music_action_change_music2").putExtra("music_action_data", 2));
        run(100);
        assertEquals(songs.get(2), ac.getCurrentMusic());
    }

    @Test
    public void theGalleryPinsTheTappedWidget() throws Exception {
        host.setRequestPinAppWidgetSupported(true);
        ActivityWidget gallery = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        run(0);
        RecyclerView kinds = gallery.findViewById(R.id.recycler_view);
        // Seven widget kinds are offered. The first one pins a Widget2x1 and shows the success
        // toast.
        assertEquals(7, kinds.getAdapter().getItemCount());
        kinds.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(0);
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, Widget2x1.class)).length);
        assertEquals(app.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppShortcutsArePublishedAndShuffleAll() throws Exception {
        ShortcutUtil.refreshShortcuts(app);
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Four dynamic shortcuts are published.
        assertEquals(4, shortcuts.size());
        // The queue is cleared first, so the three songs afterwards can only come from the
        // shortcut.
        ac.clearMusic();
        Intent shuffle = null;
        for (ShortcutInfo shortcut : shortcuts) if (shortcut.getId().equals("shortcut_shuffle_all")) shuffle = shortcut.getIntent();
        Robolectric.buildActivity(ActivityShortcutLauncher.class, shuffle).setup();
        run(100);
        assertEquals(3, ac.getQueueCount());
        assertTrue(ac.isPlaying());
    }

    @Test
    public void aPinnedPlaylistOpensItUntilItIsGone() throws Exception {
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(true);
        // The lookup depends on a playlist named Road already being in the library.
        MusicSet playlist = MusicLibrary.getInstance().getSetByName("Road");
        ShortcutUtil.pinShortcut(app, playlist, null);
        Intent pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        ActivityShortcutLauncher screen = Robolectric.buildActivity(ActivityShortcutLauncher.class, pinned).setup().get();
        run(100);
        AlbumMusicFragment shown = (AlbumMusicFragment) screen.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertEquals("Road", ((MusicSet) shown.getArguments().getParcelable("KEY_MUSIC_SET")).getName());
        assertFalse(screen.isFinishing());

        // With the playlist deleted, the same pinned intent shows the not-found toast and closes
        // the screen instead of opening the list.
        MusicLibrary.getInstance().deleteSet(playlist);
        screen = Robolectric.buildActivity(ActivityShortcutLauncher.class, pinned).setup().get();
        run(100);
        assertEquals(app.getString(R.string.playlist_not_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAudioFileOpenedFromOutsidePlays() throws Exception {
        ActivityWidget any = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(songs.get(2).getPath())));
        // A file URI with ACTION_VIEW counts as a shortcut intent, and handling it plays that
        // file.
        assertTrue(ShortcutUtil.isActionMatched(view));
        assertTrue(ShortcutUtil.handleShortcutIntent(any, view, false));
        run(100);
        assertEquals(songs.get(2), ac.getCurrentMusic());
        assertTrue(ac.isPlaying());
    }
}
