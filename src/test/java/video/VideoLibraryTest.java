package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.SearchVideoActivity;
import com.prisario.video.activity.VideoMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.VideoSortDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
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
        f.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
    }

    /** Runs the scan the video home starts and waits for its rows. */
    static void scan(int expected) throws InterruptedException {
        MediaScanner.getInstance().scan();
        until(() -> MediaDatabase.queryItems(1, new MediaSet(-1), false).size() == expected);
    }

    /** Lets workers and the main looper run until the condition holds (or 3 s pass). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** The names in a video list after layout. */
    static List<String> rows(RecyclerView list) {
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
        assertEquals(List.of("Clips", "old", "Trips"), rows(activity.findViewById(R.id.recyclerview)));

        new VideoViewMenu(activity).show(activity.findViewById(R.id.toolbar));
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Files");
        until(() -> rows(activity.findViewById(R.id.recyclerview)).size() == 4);
        assertEquals(4, ThemeStore.getInstance().getViewMode());
        assertEquals(List.of("beach", "castle", "alps", "cat"), rows(activity.findViewById(R.id.recyclerview)));
    }

    @Test
    public void folderRowOpensThatFoldersVideos() throws Exception {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        until(() -> rows(activity.findViewById(R.id.recyclerview)).size() == 3);
        RecyclerView folders = activity.findViewById(R.id.recyclerview);
        folders.getChildAt(rows(folders).indexOf("Trips")).performClick();
        until(() -> rows(activity.findViewById(R.id.recyclerview)).size() == 2);
        assertEquals(List.of("beach", "alps"), rows(activity.findViewById(R.id.recyclerview)));
    }

    @Test
    public void folderMenuRenamesTheFolderAndDeletesItsVideos() throws Exception {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        RecyclerView folders = activity.findViewById(R.id.recyclerview);
        until(() -> rows(folders).size() == 3);
        folders.getChildAt(rows(folders).indexOf("Clips")).findViewById(R.id.image_more).performClick();
        ShadowLooper.idleMainLooper();
        clickText(lastDialog(activity), "Rename");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("Pets");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(folders).contains("Pets"));
        assertTrue(new File(root, "Pets/cat.mp4").exists());
        assertEquals(new File(root, "Pets/cat.mp4").getPath(), MediaDatabase.queryByName(1, "cat").get(0).getPath());

        folders.getChildAt(rows(folders).indexOf("Trips")).findViewById(R.id.image_more).performClick();
        ShadowLooper.idleMainLooper();
        clickText(lastDialog(activity), "Delete");
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(folders).size() == 2);
        assertFalse(new File(root, "Trips/beach.mp4").exists());
        assertTrue(new File(root, "Trips/old/castle.mp4").exists());
    }

    private static View lastDialog(VideoMainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
    }

    /** Taps the clickable row that shows the text. */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sortDialogStoresTheOrderAndTheFileListResorts() throws Exception {
        ThemeStore.getInstance().setViewMode(4);
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        until(() -> rows(list).size() == 4);
        VideoSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        clickText(lastDialog(activity), "Name");
        until(() -> rows(list).get(0).equals("alps"));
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
        MediaSet trips = new MediaSet(-6, new File(root, "Trips").getPath());
        VideoPreferences.getInstance().setVideoSort("video_size");
        assertEquals(List.of("beach", "alps"), names(MediaDatabase.queryItems(1, trips, true)));
        VideoPreferences.getInstance().setVideoSortReverse(true);
        assertEquals(List.of("alps", "beach"), names(MediaDatabase.queryItems(1, trips, true)));

        List<MediaSet> folders = MediaDatabase.queryFolders(1);
        assertEquals(3, folders.size());
        VideoPreferences.getInstance().setVideoFolderSort("video_folder_amount");
        assertEquals(new File(root, "Trips").getPath(), MediaDatabase.queryFolders(1).get(0).getName());
    }

    @Test
    public void searchFindsVideoByNameAndTheResultPlays() throws Exception {
        scan(4);
        String beach = new File(root, "Trips/beach.mp4").getPath();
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
        MediaDatabase.deleteMedia(List.of(cat), false);
        new File(root, "Trips/alps.mp4").delete();
        scan(2);
        List<String> left = names(MediaDatabase.queryItems(1, new MediaSet(-1), false));
        assertFalse(left.contains("cat"));
        assertFalse(left.contains("alps"));
        assertEquals(2, left.size());

        List<MediaItem> removed = MediaDatabase.queryRemoved(1);
        assertEquals(List.of("cat"), names(removed));
        removed.get(0).setState(1);
        MediaDatabase.updateState(removed);
        assertTrue(names(MediaDatabase.queryItems(1, new MediaSet(-1), false)).contains("cat"));
    }
}
