package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.ActivityRecoverVideo;
import com.prisario.video.activity.VideoActivitySetting;
import com.prisario.video.activity.VideoEditActivity;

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
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private MediaItem video(String name, byte[] content) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), content);
        MediaItem item = new MediaItem();
        item.setMediaType(1);
        item.setTitle(name);
        item.setPath(f.getPath());
        return item;
    }

    private static boolean listed(String path) {
        for (MediaItem m : MediaDatabase.queryItems(1, new MediaSet(-1), false)) {
            if (path.equals(m.getPath())) return true;
        }
        return false;
    }

    @Test
    public void securitySettingsChangeThePasswordOnlyWithTheOldOne() {
        ThemeStore.getInstance().setPassword("1234");
        VideoActivitySetting a = Robolectric.buildActivity(VideoActivitySetting.class).setup().get();
        ((EditText) a.findViewById(R.id.setting_old_password)).setText("9999");
        ((EditText) a.findViewById(R.id.setting_new_password)).setText("5678");
        a.findViewById(R.id.setting_save).performClick();
        assertEquals("1234", ThemeStore.getInstance().getPassword());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.setting_old_password)).setText("1234");
        ((EditText) a.findViewById(R.id.setting_question)).setText("City?");
        ((EditText) a.findViewById(R.id.setting_answer)).setText("Oslo");
        a.findViewById(R.id.setting_save).performClick();
        assertEquals("5678", ThemeStore.getInstance().getPassword());
        assertEquals("Oslo", ThemeStore.getInstance().getAnswer());
        assertTrue(a.isFinishing());
    }

    @Test
    public void removedVideosAreListedAndRestoreBringsThemBack() throws Exception {
        MediaItem item = video("old.mp4", new byte[10]);
        MediaDatabase.insertMedia(Collections.singletonList(item));
        MediaDatabase.deleteMedia(MediaDatabase.queryItems(1, new MediaSet(-1), false), false);
        assertFalse(listed(item.getPath()));
        ActivityRecoverVideo a = Robolectric.buildActivity(ActivityRecoverVideo.class).setup().get();
        VideoLibraryTest.until(() -> a.adapter.getItemCount() == 1);
        a.findViewById(R.id.menu_select_all).performClick();
        assertEquals(a.getString(R.string.video_select_video, 1), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        a.findViewById(R.id.btn_restore).performClick();
        VideoLibraryTest.until(() -> listed(item.getPath()) && a.adapter.getItemCount() == 0);
        assertTrue(listed(item.getPath()));
        assertEquals(0, a.adapter.getItemCount());
    }

    @Test
    public void duplicatesAreTheSameContentNotJustTheSameLength() throws Exception {
        byte[] one = new byte[20000];
        byte[] other = new byte[20000];
        Arrays.fill(other, (byte) 7);
        List<MediaItem> items = new ArrayList<>(Arrays.asList(video("a.mp4", one), video("b.mp4", one), video("c.mp4", other)));
        List<DuplicateGroup> groups = DuplicateFinder.groupDuplicates(items);
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).getCount());
        assertEquals("a.mp4", groups.get(0).getFirst().getTitle());
    }

    private static androidx.recyclerview.widget.RecyclerView findList(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void selectingVideosCountsThemInTheTitle() throws Exception {
        MediaDatabase.insertMedia(Arrays.asList(video("x.mp4", new byte[5]), video("y.mp4", new byte[6])));
        VideoEditActivity a = Robolectric.buildActivity(VideoEditActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = findList(a.findViewById(R.id.main_fragment_container));
        VideoLibraryTest.until(() -> VideoLibraryTest.rows(list).size() == 2);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(a.getString(R.string.video_select_medias, 2), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        // The toolbar shows the back icon its click listener serves.
        assertNotNull(((Toolbar) a.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    @Test
    public void moreMenuReachesTheSafeBoxSettingsAndSecuritySettings() {
        com.prisario.video.activity.VideoSettingsActivity a = Robolectric.buildActivity(com.prisario.video.activity.VideoSettingsActivity.class).setup().get();
        String[][] entries = {{a.getString(R.string.video_private_video), "7", "com.prisario.video.activity.HideVideoActivity"},
                {a.getString(R.string.settings), "7", "com.prisario.video.activity.VideoSettingsActivity"},
                {a.getString(R.string.video_security_settings), "6", "com.prisario.video.activity.VideoActivitySetting"}};
        for (String[] e : entries) {
            new popup.menu.VideoMainMenu(a, Integer.parseInt(e[1])).show(a.findViewById(R.id.toolbar));
            android.view.View content = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            content.findViewsWithText(found, e[0], android.view.View.FIND_VIEWS_WITH_TEXT);
            android.view.View row = found.get(0);
            while (!row.hasOnClickListeners()) row = (android.view.View) row.getParent();
            row.performClick();
            assertEquals(e[2], org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void videoRowMenuOpensTheCutScreenAndHidingAsksForTheSafeBox() throws Exception {
        com.prisario.video.activity.VideoSettingsActivity a = Robolectric.buildActivity(com.prisario.video.activity.VideoSettingsActivity.class).setup().get();
        MediaItem item = video("trip.mp4", new byte[8]);
        String[][] entries = {{a.getString(R.string.video_cut_video), "com.prisario.video.activity.VideoCutActivity"},
                {a.getString(R.string.video_hide_video), "com.prisario.video.activity.HideVideoActivity"}};
        for (String[] e : entries) {
            app.ui2.MediaDialogs.showMediaItemDialog(a, new MediaSet(-1), new ArrayList<>(Collections.singletonList(item)), item, 1, null);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            List<androidx.fragment.app.Fragment> fragments = a.getSupportFragmentManager().getFragments();
            android.view.View decor = ((androidx.fragment.app.DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
            androidx.recyclerview.widget.RecyclerView menu = findList(decor);
            menu.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 1080, 8000);
            VideoLibraryTest.clickText(decor, e[0]);
            assertEquals(e[1], org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
