/*
 * Robolectric tests that drive the video library through its screens as a user would. They also
 * provide the static helpers that SafeBoxTest and VideoCutTest reuse. openVideos, openFolder,
 * rowMenu and next walk from MainActivity to a folder's row menu, and until polls workers and the
 * main looper. setUp resets three singletons and writes four videos of set sizes and ages under
 * Movies, then registers that root. The tests cover folder and file views, rename and delete,
 * restore of removed videos, sorting, search, playback from an intent, and which rows a rescan
 * keeps.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.MainActivity;
import com.prisario.video.activity.ActivityRecoverVideo;
import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.SearchVideoActivity;
import com.prisario.video.activity.VideoSettingsActivity;
import com.prisario.video.activity.VideoMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.VideoSortDialog;
import app.music.util.AppPreferences;
import app.theme.OnlineThemeProvider;
import database.MediaDatabase;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import player.PlayerManager;
import popup.menu.VideoViewMenu;
import scanner.MediaScanner;
import theme.ThemeManager;
import util.App;
import videoutil.ThemeStore;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void setUp() throws Exception {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), true);
        for (Class<?> c : new Class<?>[]{MediaDatabase.class, VideoPreferences.class, ThemeStore.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Host.grantAll();
        root = tmp.newFolder("Movies");
        // Sizes 300, 100, 50 and 200 bytes and ages 1, 3, 2 and 4 days. Because castle sits in
        // Trips/old, the folders are Clips, old and Trips.
        video("Trips/beach.mp4", 300, 1);
        video("Trips/alps.mp4", 100, 3);
        video("Trips/old/castle.mp4", 50, 2);
        video("Clips/cat.mp4", 200, 4);
        MediaStoreHost.register(root);
    }

    private void video(String path, int size, int daysAgo) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // Backdates the file by daysAgo days at 86400000 ms each. For example, 3 days gives now
        // minus 259200000 ms. The long literal keeps the product from overflowing int.
        f.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
    }

    /** The user's way to the video home: MainActivity, its drawer, "Videos" (storage granted). */
    static VideoMainActivity openVideos() {
        Host.grantAll();
        AppPreferences.getInstance().setGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing false opens the drawer without animation, so its video entry can be clicked at
        // once.
        main.getDrawerLayout().openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.sliding_menu_video).performClick();
        return next(main, VideoMainActivity.class);
    }

    /** Shows the screen that the activity just started, as Android does (only a declared one). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next start. The screen is then built from that intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertNotNull("declared in the manifest", from.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the video home, a tap on the folder's row opens its screen, its videos listed. */
    static FolderVideoActivity openFolder(String name) throws InterruptedException {
        VideoMainActivity home = openVideos();
        RecyclerView folders = home.findViewById(R.id.recyclerview);
        // The click goes to the child at the name's index. rows lays out all rows, so child order
        // matches the name list.
        until(() -> rows(folders).contains(name));
        folders.getChildAt(rows(folders).indexOf(name)).performClick();
        FolderVideoActivity folder = next(home, FolderVideoActivity.class);
        // Returns only after the folder screen has listed at least one video.
        until(() -> !rows(folder.findViewById(R.id.recyclerview)).isEmpty());
        return folder;
    }

    /** Taps the more button of the row and then the menu entry (the menu laid out tall enough for all). */
    static void rowMenu(FragmentActivity a, String video, String entry) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        list.getChildAt(rows(list).indexOf(video)).findViewById(R.id.image_more).performClick();
        // Idling lets the row's dialog fragment attach and show before lastDialog reads it.
        ShadowLooper.idleMainLooper();
        RecyclerView menu = findList(lastDialog(a));
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 4000);
        clickText(lastDialog(a), entry);
    }

    /** The content of the popup menu shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The first list under the view. */
    static RecyclerView findList(View v) {
        // Searches depth first in child order and returns null when no RecyclerView is found.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Runs the scan the video home starts and waits for its rows. */
    static void scan(int expected) throws InterruptedException {
        MediaScanner.getInstance().scan();
        // Waits until the number of type-1 rows in the database equals expected.
        until(() -> MediaDatabase.queryItems(1, new MediaSet(-1), false).size() == expected);
    }

    /** Lets workers and the main looper run until the condition holds (or 3 s pass). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 150 rounds of 20 ms, about 3 s. Each round sleeps so workers can progress and
        // then runs the posted main-thread work. A timeout does not fail here; the caller's
        // assertion does. The final 50 ms sleep and idle let callbacks that follow the met
        // condition settle.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** The names in a video list after layout. */
    static List<String> rows(RecyclerView list) {
        // Laying out at 1080x4000 gives every row a child view. Both folder and video rows carry
        // tv_video_name, so one helper reads both lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_video_name)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<MediaItem> items) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : items) {
            names.add(item.getTitle());
        }
        return names;
    }

    @Test
    public void videoHomeListsFoldersAndViewAsFilesRedrawsIt() throws Exception {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        until(() -> rows(activity.findViewById(R.id.recyclerview)).size() == 3);
        // The folder view lists Clips, old and Trips in that order.
        assertEquals(List.of("Clips", "old", "Trips"), rows(activity.findViewById(R.id.recyclerview)));

        new VideoViewMenu(activity).show(activity.findViewById(R.id.toolbar));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Files");
        until(() -> rows(activity.findViewById(R.id.recyclerview)).size() == 4);
        // Choosing "Files" stores view mode 4. It lists all four videos in the order of their
        // ages: 1, 2, 3 and 4 days.
        assertEquals(4, ThemeStore.getInstance().getViewMode());
        assertEquals(List.of("beach", "castle", "alps", "cat"), rows(activity.findViewById(R.id.recyclerview)));
    }

    @Test
    public void folderRowOpensTheFolderScreenWithItsVideos() throws Exception {
        FolderVideoActivity folder = openFolder("Trips");
        assertEquals("Trips", ((Toolbar) folder.findViewById(R.id.toolbar)).getTitle().toString());
        // Only direct files are listed; castle in Trips/old belongs to its own folder.
        assertEquals(List.of("beach", "alps"), rows(folder.findViewById(R.id.recyclerview)));
    }

    /** Types the name in the rename dialog and confirms. */
    private static void rename(String name) {
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText(name);
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void folderMenuRenamesTheFolderWithItsSubFoldersAndDeletesItsVideos() throws Exception {
        VideoMainActivity activity = openVideos();
        RecyclerView folders = activity.findViewById(R.id.recyclerview);
        until(() -> rows(folders).size() == 3);
        rowMenu(activity, "Trips", "Rename");
        rename("Journeys");
        until(() -> rows(folders).contains("Journeys"));
        // Renaming Trips also moves the sub-folder, so castle's stored path now sits under
        // Journeys/old.
        assertEquals(new File(root, "Journeys/beach.mp4").getPath(), MediaDatabase.queryByName(1, "beach").get(0).getPath());
        assertEquals(new File(root, "Journeys/old/castle.mp4").getPath(), MediaDatabase.queryByName(1, "castle").get(0).getPath());

        rowMenu(activity, "Journeys", "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(folders).size() == 2);
        assertFalse(new File(root, "Journeys/beach.mp4").exists());
        assertTrue(new File(root, "Journeys/old/castle.mp4").exists());
    }

    @Test
    public void videoRowMenuRenamesTheVideoAndTellsTheMediaIndex() throws Exception {
        FolderVideoActivity folder = openFolder("Trips");
        rowMenu(folder, "beach", "Rename");
        // An empty name is refused with a toast, and beach.mp4 stays in place.
        rename("");
        assertEquals("This name cannot be used", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "Trips/beach.mp4").exists());
        rowMenu(folder, "beach", "Rename");
        rename("sunny");
        RecyclerView list = folder.findViewById(R.id.recyclerview);
        until(() -> rows(list).contains("sunny"));
        String renamed = new File(root, "Trips/sunny.mp4").getPath();
        assertTrue(new File(renamed).exists());
        assertEquals(renamed, MediaDatabase.queryByName(1, "sunny").get(0).getPath());
        // The renamed path must be in the database and among the paths handed to
        // MediaScannerConnection.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(renamed));
    }

    @Test
    public void renamedVideoKeepsItsExtensionOnceWithADotInTheNameOrTheExtensionTyped() throws Exception {
        FolderVideoActivity folder = openFolder("Trips");
        RecyclerView list = folder.findViewById(R.id.recyclerview);
        rowMenu(folder, "beach", "Rename");
        // "Trip 1.5" contains a dot but still gets ".mp4" appended. "sunny.mp4" is not given a
        // second extension.
        rename("Trip 1.5");
        until(() -> rows(list).contains("Trip 1.5"));
        rowMenu(folder, "alps", "Rename");
        rename("sunny.mp4");
        until(() -> !rows(list).contains("alps"));
        assertTrue(new File(root, "Trips/Trip 1.5.mp4").exists());
        assertTrue(new File(root, "Trips/sunny.mp4").exists());
    }

    @Test
    public void videoRemovedFromItsRowMenuIsRestoredFromDeletedVideos() throws Exception {
        FolderVideoActivity folder = openFolder("Trips");
        RecyclerView list = folder.findViewById(R.id.recyclerview);
        rowMenu(folder, "alps", "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(list).size() == 1);
        // Delete drops alps from the folder list, yet the file stays on disk. That is what lets
        // the deleted-videos screen bring it back.
        assertTrue(new File(root, "Trips/alps.mp4").exists());

        folder.findViewById(R.id.menu_more).performClick();
        clickText(popup(), "Settings");
        VideoSettingsActivity settings = next(folder, VideoSettingsActivity.class);
        settings.findViewById(R.id.settings_deleted_videos).performClick();
        ActivityRecoverVideo recover = next(settings, ActivityRecoverVideo.class);
        // The test reads the adapter field of the restore screen directly to wait for the one
        // removed video.
        until(() -> recover.adapter.getItemCount() == 1);
        recover.findViewById(R.id.menu_select_all).performClick();
        recover.findViewById(R.id.btn_restore).performClick();
        until(() -> rows(list).size() == 2);
        // After restore, alps returns after beach, and the restore list is empty.
        assertEquals(List.of("beach", "alps"), rows(list));
        assertEquals(0, recover.adapter.getItemCount());
    }

    static View lastDialog(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last attached fragment as a DialogFragment and returns its window's decor
        // view. It throws if that fragment is not a dialog.
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
    }

    /** Taps the clickable row that shows the text. */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Uses the first view with the text, so a missing text throws. The loop then climbs
        // parents until it reaches one that handles clicks.
        View row = found.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sortDialogStoresTheOrderAndTheFileListResorts() throws Exception {
        // View mode 4 is the Files view set in the first test, so the list shows videos rather
        // than folders.
        ThemeStore.getInstance().setViewMode(4);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        until(() -> rows(list).size() == 4);
        VideoSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        clickText(lastDialog(activity), "Name");
        until(() -> rows(list).get(0).equals("alps"));
        // Choosing "Name" stores "video_name" and orders the list alps, beach, castle, cat.
        // "Reverse order" then gives cat, castle, beach, alps.
        assertEquals("video_name", VideoPreferences.getInstance().getVideoSort());
        assertEquals(List.of("alps", "beach", "castle", "cat"), rows(list));

        VideoSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        clickText(lastDialog(activity), "Reverse order");
        until(() -> rows(list).get(0).equals("cat"));
        assertEquals(List.of("cat", "castle", "beach", "alps"), rows(list));
    }

    @Test
    public void foldersHoldOnlyTheirOwnVideosAndFollowTheStoredSort() throws Exception {
        scan(4);
        // The set built from -6 and the Trips path holds beach (300 bytes) and alps (100 bytes),
        // but not castle from old.
        MediaSet trips = new MediaSet(-6, new File(root, "Trips").getPath());
        VideoPreferences.getInstance().setVideoSort("video_size");
        // Sorting by "video_size" puts beach (300) before alps (100), and the reverse flag flips
        // them.
        assertEquals(List.of("beach", "alps"), names(MediaDatabase.queryItems(1, trips, true)));
        VideoPreferences.getInstance().setVideoSortReverse(true);
        assertEquals(List.of("alps", "beach"), names(MediaDatabase.queryItems(1, trips, true)));

        List<MediaSet> folders = MediaDatabase.queryFolders(1);
        assertEquals(3, folders.size());
        VideoPreferences.getInstance().setVideoFolderSort("video_folder_amount");
        // Sorting folders by "video_folder_amount" puts Trips, with two videos, first; Clips and
        // old hold one each.
        assertEquals(new File(root, "Trips").getPath(), MediaDatabase.queryFolders(1).get(0).getName());
    }

    @Test
    public void searchFindsVideoByNameAndTheResultPlays() throws Exception {
        scan(4);
        String beach = new File(root, "Trips/beach.mp4").getPath();
        // A 5000 ms media info lets the player prepare beach. "bea" then matches only beach.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beach), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SearchVideoActivity activity = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.video_search_edit)).setText("bea");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        until(() -> rows(list).size() == 1);
        assertEquals(List.of("beach"), rows(list));
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(beach, PlayerManager.getInstance().getCurrentMediaItem().getPath());
        assertTrue(PlayerManager.getInstance().isPlaying());
        PlayerManager.getInstance().release();
    }

    @Test
    public void videoOpenedFromOutsidePlaysWithTheMiniController() throws Exception {
        String cat = new File(root, "Clips/cat.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cat), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The "videoPath" extra makes the video home play that file at once and show the
        // controller container.
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class, new Intent().putExtra("videoPath", cat)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(cat, PlayerManager.getInstance().getCurrentMediaItem().getPath());
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_controller_container).getVisibility());
        PlayerManager.getInstance().release();
    }

    @Test
    public void removedVideoStaysOutAfterRescanUntilRestoredAndMissingFileIsDropped() throws Exception {
        scan(4);
        List<MediaItem> all = MediaDatabase.queryItems(1, new MediaSet(-1), false);
        MediaItem cat = all.get(names(all).indexOf("cat"));
        // deleteMedia with false removes cat from the library but keeps its file. alps, by
        // contrast, is deleted from disk.
        MediaDatabase.deleteMedia(List.of(cat), false);
        new File(root, "Trips/alps.mp4").delete();
        // The rescan keeps only beach and castle: cat stays removed even though its file exists,
        // and the missing alps is dropped.
        scan(2);
        List<String> left = names(MediaDatabase.queryItems(1, new MediaSet(-1), false));
        assertFalse(left.contains("cat"));
        assertFalse(left.contains("alps"));
        assertEquals(2, left.size());

        List<MediaItem> removed = MediaDatabase.queryRemoved(1);
        assertEquals(List.of("cat"), names(removed));
        // Setting state 1 on the removed cat and storing it brings cat back into the type-1 query.
        removed.get(0).setState(1);
        MediaDatabase.updateState(removed);
        assertTrue(names(MediaDatabase.queryItems(1, new MediaSet(-1), false)).contains("cat"));
    }
}
