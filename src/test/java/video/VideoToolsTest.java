/*
 * Tests the video tools under Robolectric: duplicate detection by file content, multi-select in
 * the edit screen (including after the activity is recreated), and changing the private-folder
 * password. Before each test the database and `ThemeStore` singletons are nulled through
 * reflection, so rows and passwords from one test are never seen by another. Video files are real
 * temporary files whose bytes the test chooses, which the duplicate check reads.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.VideoActivitySetting;
import com.prisario.video.activity.VideoEditActivity;
import com.prisario.video.activity.VideoMainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.theme.OnlineThemeProvider;
import database.MediaDatabase;
import duplicate.DuplicateGroup;
import media.video.music.musicplayer.R;
import theme.ThemeManager;
import util.App;
import video.hide.DuplicateFinder;
import videoutil.ThemeStore;

@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), true);
        for (Class<?> c : new Class<?>[]{MediaDatabase.class, ThemeStore.class}) {
            // Each class is expected to hold its singleton in a static field named `instance`;
            // setting it to null makes the next `getInstance` build a new one.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Builds an unsaved video item (media type 1) backed by a temporary file with the given bytes;
     * no id is set.
     */
    private MediaItem video(String name, byte[] content) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), content);
        MediaItem item = new MediaItem();
        item.setMediaType(1);
        item.setTitle(name);
        item.setPath(f.getPath());
        return item;
    }

    @Test
    public void duplicatesAreTheSameContentNotJustTheSameLength() throws Exception {
        // a and b share identical bytes, and c has the same 20000-byte length with different
        // bytes, so grouping by size alone would wrongly put all three together.
        byte[] one = new byte[20000];
        byte[] other = new byte[20000];
        Arrays.fill(other, (byte) 7);
        List<MediaItem> items = new ArrayList<>(Arrays.asList(video("a.mp4", one), video("b.mp4", one), video("c.mp4", other)));
        List<DuplicateGroup> groups = DuplicateFinder.groupDuplicates(items);
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).getCount());
        // The group keeps input order, so a.mp4, listed first, leads it.
        assertEquals("a.mp4", groups.get(0).getFirst().getTitle());
    }

    @Test
    public void selectingVideosCountsThemInTheTitle() throws Exception {
        // Two video rows are stored before the screen opens, so its list loads them.
        MediaDatabase.insertMedia(Arrays.asList(video("x.mp4", new byte[5]), video("y.mp4", new byte[6])));
        VideoEditActivity a = Robolectric.buildActivity(VideoEditActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = VideoLibraryTest.findList(a.findViewById(R.id.main_fragment_container));
        // Rows load asynchronously, so the test waits for both before clicking.
        VideoLibraryTest.until(() -> VideoLibraryTest.rows(list).size() == 2);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // After two row clicks the toolbar title shows the selection count formatted with 2.
        assertEquals(a.getString(R.string.video_select_medias, 2), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        // The toolbar shows the back icon its click listener serves.
        assertNotNull(((Toolbar) a.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    @Test
    public void afterRecreationTheMenuActsOnTheVideosSelected() throws Exception {
        MediaDatabase.insertMedia(Arrays.asList(video("x.mp4", new byte[5]), video("y.mp4", new byte[6])));
        // `recreate()` rebuilds the activity before any selection, so the menu listener must be
        // wired to the new instance's selection.
        VideoEditActivity a = Robolectric.buildActivity(VideoEditActivity.class).setup().recreate().get();
        androidx.recyclerview.widget.RecyclerView list = VideoLibraryTest.findList(a.findViewById(R.id.main_fragment_container));
        VideoLibraryTest.until(() -> VideoLibraryTest.rows(list).size() == 2);
        list.getChildAt(0).performClick();
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Idling the looper lets the fragment transaction for the dialog commit.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof dialog.DeleteMediaDialog));
    }

    @Test
    public void safeBoxMoreMenuChangesThePasswordOnlyWithTheOldOne() throws Exception {
        // Sets a password, question and answer, so the private folder asks for the password
        // instead of offering first-time setup.
        ThemeStore.getInstance().setPassword("1234");
        ThemeStore.getInstance().setQuestion("City?");
        ThemeStore.getInstance().setAnswer("Oslo");
        VideoMainActivity home = VideoLibraryTest.openVideos();
        VideoLibraryTest.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);
        home.findViewById(R.id.menu_more).performClick();
        VideoLibraryTest.clickText(VideoLibraryTest.popup(), home.getString(R.string.video_private_video));
        HideVideoActivity box = VideoLibraryTest.next(home, HideVideoActivity.class);
        ((EditText) box.findViewById(R.id.hide_password)).setText("1234");
        // The correct password unlocks the folder, giving access to its more menu.
        box.findViewById(R.id.hide_ok).performClick();
        box.findViewById(R.id.menu_more).performClick();
        VideoLibraryTest.clickText(VideoLibraryTest.popup(), box.getString(R.string.video_security_settings));
        VideoActivitySetting a = VideoLibraryTest.next(box, VideoActivitySetting.class);

        ((EditText) a.findViewById(R.id.setting_old_password)).setText("9999");
        ((EditText) a.findViewById(R.id.setting_new_password)).setText("5678");
        // A wrong old password leaves the stored one unchanged and keeps the settings screen open.
        a.findViewById(R.id.setting_save).performClick();
        assertEquals("1234", ThemeStore.getInstance().getPassword());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.setting_old_password)).setText("1234");
        // With the correct old password the new one is saved and the screen finishes.
        a.findViewById(R.id.setting_save).performClick();
        assertEquals("5678", ThemeStore.getInstance().getPassword());
        assertTrue(a.isFinishing());
    }
}
