/*
 * Shows the song, folder, album and playlist tabs, the music directory, a set screen and search,
 * each over three songs scanned from two folders. Each test puts one fragment into a small host
 * activity or builds the screen outright, waits for the background load to fill its RecyclerView,
 * and checks row titles, taps, stored preferences and the library. setUp resets the library
 * singleton through reflection and rescans, so each test starts from the same three songs.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SearchView;
import com.prisario.music.view.index.RecyclerIndexBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.dialog.AlbumSortDialog;
import app.dialog.DialogJobsTest;
import app.music.util.AppPreferences;
import app.theme.OnlineThemeProvider;
import app.music.util.MusicSetUtil;
import data.MusicLibrary;
import data.MusicLibraryTest;
import drag.ItemMoveListener;
import media.video.music.musicplayer.Host;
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
import org.robolectric.annotation.GraphicsMode;
import playback.control.AudioController;
import scanner.MusicScanner;
import theme.ThemeManager;
import util.App;

/** The library tabs, the set screen and search, with three scanned songs: Rock/Alpha, Rock/Beta, Pop/Gamma. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {
    /**
     * Gives each test a new folder, so the three files are written fresh every time.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File rock;

    /** A screen that shows one library fragment, as the main screen's tabs do. */
    public static class TabHost extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.activity_search;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.getInstance().init(app);
        // The theme manager is set up only when it has no provider yet, so a manager that earlier
        // code set up is left as it is.
        if (ThemeManager.getInstance().getThemeProvider() == null) {
            ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), false);
        }
        // The private static instance field is cleared through reflection, so the next getInstance
        // builds a new library for this test's files.
        java.lang.reflect.Field f = MusicLibrary.class.getDeclaredField("instance");
        f.setAccessible(true);
        // closing waits for a library the app's start is still opening, so the new one finds its tables made
        if (f.get(null) != null) ((MusicLibrary) f.get(null)).close();
        f.set(null, null);
        // The scan folder list is set to an empty list before the scan runs.
        MusicScanner.getInstance().setScanFolders(new java.util.ArrayList<>());
        rock = tmp.newFolder("Music", "Rock");
        MusicLibraryTest.wav(new File(rock, "Alpha.wav"), 4);
        MusicLibraryTest.wav(new File(rock, "Beta.wav"), 4);
        // Alpha and Beta go into Rock and Gamma into Pop, which gives the folder and album tabs
        // two sets to sort.
        MusicLibraryTest.wav(new File(tmp.newFolder("Music", "Pop"), "Gamma.wav"), 4);
        MediaStoreHost.register(tmp.getRoot());
        Host.grantAll();
        MusicScanner.getInstance().scan(app);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 rounds of a main looper idle and a 10 ms sleep, then asserts, so a
        // condition that never holds fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void layout(View view, int width, int height) {
        // Both sides are exact, so the caller decides exactly how much of a list is on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static String title(RecyclerView list, int position) {
        // The 3000 px height lays out enough rows to bind the asked position. An unbound position
        // gives a null holder, and the call then throws. Set rows are read through the same
        // music_item_title id as song rows.
        layout(list, 1000, 3000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.music_item_title)).getText().toString();
    }

    private TabHost show(Fragment fragment) {
        TabHost host = Robolectric.buildActivity(TabHost.class).setup().get();
        // commitNow adds the fragment at once, so its views exist when the test looks for them.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commitNow();
        return host;
    }

    @Test
    public void theSongsTabListsTheSongsInTheStoredSortAndATapPlaysOne() throws Exception {
        // The reverse flag for set -1 is stored before the fragment is made, so the first load
        // already uses it.
        AppPreferences.getInstance().setSortReverse(-1, true);
        TabHost host = show(MusicListFragment.newInstance(MusicSetUtil.createSongsSet(RuntimeEnvironment.getApplication())));
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // Four items are three songs plus the row at position 0, so the titles are read from
        // positions 1 to 3.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), Arrays.asList(title(list, 1), title(list, 2), title(list, 3)));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Position 2 holds Beta in the reversed order, so the tap must play Beta and not the
        // second song in name order.
        assertEquals("Beta", AudioController.getInstance().getCurrentMusic().getTitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSongRowShowsTheSongsOwnCover() throws Exception {
        File cover = tmp.newFile("cover.png");
        // Only the pixel colour is checked later, and a plain red image makes any sampled pixel
        // red.
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cover is attached to the first song of set -1 before the tab loads, so the row is
        // first drawn with it.
        MusicLibrary.getInstance().updateMusicArtwork(MusicLibrary.getInstance().getMusicList(-1).get(0), cover.getPath());
        TabHost host = show(MusicListFragment.newInstance(MusicSetUtil.createSongsSet(RuntimeEnvironment.getApplication())));
        RecyclerView list = host.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        layout(list, 1000, 3000);
        ImageView alpha = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_image);
        // The image loads in the background, so the test polls until the view holds a bitmap that
        // is red at (10, 10).
        waitFor(() -> alpha.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) alpha.getDrawable()).getBitmap().getPixel(10, 10) == Color.RED);
    }

    @Test
    public void theIndexBarJumpsToTheFirstSongOfALetter() throws Exception {
        TabHost host = show(MusicListFragment.newInstance(MusicSetUtil.createSongsSet(RuntimeEnvironment.getApplication())));
        RecyclerView list = host.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        RecyclerIndexBar bar = host.findViewById(R.id.recyclerview_index);
        // The bar shows one letter for each distinct first letter of a title.
        assertEquals(Arrays.asList("A", "B", "G"), bar.getLetters());
        // The bar lies beside the rows, not over their more buttons.
        Rect more = new Rect(), index = new Rect();
        // getGlobalVisibleRect is read after the list has been laid out on screen, so both rects
        // have real bounds.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_menu).getGlobalVisibleRect(more);
        bar.getGlobalVisibleRect(index);
        assertFalse(Rect.intersects(more, index));
        // A height of 60 px keeps most rows off screen, so a jump shows in the first visible
        // position.
        layout(list, 1000, 60);
        layout(bar, 40, 300);
        long now = SystemClock.uptimeMillis();
        // The touch lands at y 250 of the bar's 300 px, low on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 250, 0));
        // RecyclerView applies a scroll request on its next layout, so the list is laid out again
        // before it is read.
        layout(list, 1000, 60);
        // The first visible row is now position 3, which holds Gamma, the first song under G.
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void theFoldersTabListsTheFoldersAndOpensOne() throws Exception {
        TabHost host = show(MusicSetFragment.newInstance(-6));
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // header, music directory, Pop, Rock, hidden folders, footer
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("Pop", title(list, 2));
        assertEquals("Rock", title(list, 3));
        // Tapping the Rock row opens the set screen, and the set passed in the intent carries the
        // Rock folder's path.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityAlbumMusic.class.getName(), intent.getComponent().getClassName());
        MusicSet set = intent.getParcelableExtra("KEY_MUSIC_SET");
        assertEquals(rock.getPath(), set.getPath());
    }

    @Test
    public void theAlbumsTabTogglesGridAndKeepsIt() throws Exception {
        TabHost host = show(MusicSetFragment.newInstance(-5));
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // Three items: the header at position 0, then the Pop and Rock albums.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Pop", title(list, 1));
        layout(list, 1000, 3000);
        // The list is laid out so the header's holder exists, and then the header's view-as button
        // is clicked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_as).performClick();
        // The choice is stored for set -5 and the list switches to a grid at once.
        assertEquals(1, AppPreferences.getInstance().getViewAs(-5));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void theAlbumsTabRedrawsInTheSortChosenFromItsHeader() throws Exception {
        TabHost host = show(MusicSetFragment.newInstance(-5));
        RecyclerView list = host.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_sort_by).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The header button opens an AlbumSortDialog, found among the host's fragments by type.
        Fragment dialog = host.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AlbumSortDialog).findFirst().get();
        DialogJobsTest.click(((AlbumSortDialog) dialog).getDialog().getWindow().getDecorView(), "Title Z-A");
        // After Z-A, Rock comes before Pop in the first album row.
        waitFor(() -> "Rock".equals(title(list, 1)));
    }

    @Test
    public void thePlaylistsTabListsTheBuiltInAndOwnListsAndKeepsADraggedOrder() throws Exception {
        MusicLibrary.getInstance().getSetByName("One");
        MusicLibrary.getInstance().getSetByName("Two");
        TabHost host = show(PlaylistFragment.newInstance());
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // header, recently added, favourites, recently played, most played, "(2)", One, Two
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("One", title(list, 6));
        ((ItemMoveListener) list.getAdapter()).onItemMove(6, 7);
        // The saved order changes in the background, so the test polls until Two is the first user
        // playlist.
        waitFor(() -> "Two".equals(MusicLibrary.getInstance().getPlaylists(false).get(0).getName()));
    }

    @Test
    public void theMusicDirectoryWalksTheFoldersOfTheSongs() throws Exception {
        ActivityMusicDirectory screen = Robolectric.buildActivity(ActivityMusicDirectory.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first level lists the two song folders, Pop and Rock.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Pop", "Rock"), Arrays.asList(title(list, 0), title(list, 1)));
        // Tapping Rock replaces the rows in the same list with the songs in that folder.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("Alpha", "Beta"), Arrays.asList(title(list, 0), title(list, 1)));
        // Back goes up a folder level, and the screen does not finish.
        screen.onBackPressed();
        assertEquals("Pop", title(list, 0));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aSetScreenShowsTheSongsOfTheSet() throws Exception {
        MusicSet folder = MusicLibrary.getInstance().getMusicSet(-6, rock.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAlbumMusic.class).putExtra("KEY_MUSIC_SET", folder);
        ActivityAlbumMusic screen = Robolectric.buildActivity(ActivityAlbumMusic.class, intent).setup().get();
        // The list is looked up on each poll, and a null is allowed in case the list is not yet in
        // the layout, until it holds three items.
        waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            return list != null && list.getAdapter().getItemCount() == 3;
        });
    }

    @Test
    public void searchFindsASongByPartOfItsTitleAndShowsNothingForAnEmptyQuery() throws Exception {
        ActivitySearch screen = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The empty screen starts with four groups in the adapter.
        waitFor(() -> ((search.SearchAdapter) list.getAdapter()).getGroupCount() == 4);
        androidx.appcompat.widget.Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView searchView = null;
        // The search view is found by scanning the toolbar's children, and the last match is kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof SearchView) {
                searchView = (SearchView) toolbar.getChildAt(i);
            }
        }
        // "AMM" matches Gamma though the title holds "amm" in lower case, so the match ignores
        // case.
        searchView.getEditText().setText("AMM");
        // Two items: Gamma at position 1 and one row before it.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Gamma", title(list, 1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Gamma", AudioController.getInstance().getCurrentMusic().getTitle());
        searchView.getEditText().setText("");
        // An empty query empties the list.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
