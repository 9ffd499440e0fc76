/*
 * Robolectric tests of hiding a video in the safe box. The first hide from a folder row opens the
 * safe box setup. Confirming password and question moves the file to its hidden path under an
 * encrypted name and drops it from the library. A later visit keeps the list hidden for a wrong
 * password, shows it for the right one, and a long click restores the file. The second test shows
 * that a password without a question still sends the user to the safe box. setUp resets two
 * singletons and inserts one temporary file as a type-1 media item.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AESUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.activity.HideVideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.theme.OnlineThemeProvider;
import database.MediaDatabase;
import media.video.music.musicplayer.MediaStoreHost;
import media.video.music.musicplayer.R;
import path.HidePathUtil;
import theme.ThemeManager;
import util.App;
import video.hide.HideMediaManager;
import videoutil.ThemeStore;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File video;
    private MediaItem item;

    @Before
    public void setUp() throws Exception {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), true);
        // Sets the static "instance" field of each class to null through reflection, so an object
        // left by an earlier test is not reused here.
        for (Class<?> c : new Class<?>[]{MediaDatabase.class, ThemeStore.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        video = tmp.newFile("holiday.mp4");
        item = new MediaItem();
        // Type 1 is the same value that listed passes to queryItems and the second test passes to
        // hideMedia.
        item.setMediaType(1);
        item.setTitle("holiday");
        item.setPath(video.getPath());
        MediaDatabase.insertMedia(Collections.singletonList(item));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Counts adapter items rather than laid-out children, so it works before the list has been
     * measured.
     */
    private static int rows(HideVideoActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /**
     * True when any type-1 item from the query over MediaSet(-1) has exactly this path.
     */
    private static boolean listed(String path) {
        for (MediaItem m : MediaDatabase.queryItems(1, new MediaSet(-1), false)) {
            if (path.equals(m.getPath())) return true;
        }
        return false;
    }

    @Test
    public void firstHideFromTheRowMenuSetsUpTheSafeBoxThenMovesEncryptsAndUnhideRestores() throws Exception {
        // The temporary root is registered and then opened by its directory name from the video
        // home.
        MediaStoreHost.register(tmp.getRoot());
        FolderVideoActivity folder = VideoLibraryTest.openFolder(tmp.getRoot().getName());
        VideoLibraryTest.rowMenu(folder, "holiday", folder.getString(R.string.video_hide_video));
        // Choosing the hide entry does not touch the file yet; the move waits until the safe box
        // is set up.
        assertTrue(video.exists());

        HideVideoActivity box = VideoLibraryTest.next(folder, HideVideoActivity.class);
        assertEquals(box.getString(R.string.video_private_video), String.valueOf(((Toolbar) box.findViewById(R.id.toolbar)).getTitle()));
        type(box, R.id.hide_password, "1234");
        type(box, R.id.hide_password_confirm, "1234");
        type(box, R.id.hide_question, "First pet?");
        type(box, R.id.hide_answer, "Rex");
        box.findViewById(R.id.hide_ok).performClick();
        // The expected hidden location is derived from the original path by HidePathUtil.
        File hidden = new File(HidePathUtil.getHidePath(video.getPath()));
        // Once the safe box lists one row, four checks follow. The original is gone, the hidden
        // file exists under a different name, AES-decrypting that name gives back "holiday.mp4",
        // and the library no longer lists the path.
        VideoLibraryTest.until(() -> rows(box) == 1);

        assertFalse(video.exists());
        assertTrue(hidden.exists());
        assertNotEquals(video.getName(), hidden.getName());
        assertEquals(video.getName(), AESUtil.decrypt(hidden.getName()));
        assertFalse(listed(video.getPath()));

        // A new safe box screen asks for the password. "0000" leaves hide_list_layout GONE, and
        // the "1234" set above shows it with one row.
        HideVideoActivity again = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        type(again, R.id.hide_password, "0000");
        again.findViewById(R.id.hide_ok).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.hide_list_layout).getVisibility());
        type(again, R.id.hide_password, "1234");
        again.findViewById(R.id.hide_ok).performClick();
        VideoLibraryTest.until(() -> rows(again) == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.hide_list_layout).getVisibility());

        RecyclerView rv = again.findViewById(R.id.recyclerview);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its row views.
        // Without this, getChildAt(0) would be null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertNotNull(((ImageView) rv.getChildAt(0).findViewById(R.id.image_video_frame)).getDrawable());
        // A long click on the row unhides the video. After the list empties, the file is back at
        // its path, the hidden copy is gone, the library lists it again, and no hidden video is
        // loaded.
        rv.getChildAt(0).performLongClick();
        VideoLibraryTest.until(() -> rows(again) == 0);
        assertTrue(video.exists());
        assertFalse(hidden.exists());
        assertTrue(listed(video.getPath()));
        assertTrue(HideMediaManager.loadHiddenVideo().isEmpty());
    }

    @Test
    public void hidingAsksTheSafeBoxUntilPasswordAndQuestionAreBothSet() {
        // Only a password is stored and no question. hideMedia then starts HideVideoActivity,
        // resets the password to "", and leaves the file where it is.
        ThemeStore.getInstance().setPassword("1234");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        HideMediaManager.hideMedia(list, new java.util.ArrayList<>(Collections.singletonList(item)), 1, true);
        assertEquals(HideVideoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", ThemeStore.getInstance().getPassword());
        assertTrue(video.exists());
    }
}
