package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import data.MusicLibrary;
import data.MusicLibraryTest;
import media.video.music.musicplayer.Host;
import media.video.music.musicplayer.MediaStoreHost;
import media.video.music.musicplayer.R;
import operation.ArgumentBuilder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import scanner.MusicScanner;
import util.App;

/** The song operations and the tag editor, used the way a user uses them. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private MusicLibrary library;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        App.getInstance().init(app);
        java.lang.reflect.Field f = MusicLibrary.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        MusicScanner.getInstance().setScanFolders(new ArrayList<>());
        File rock = tmp.newFolder("Music", "Rock");
        for (String name : new String[]{"Beta", "Alpha", "Gamma"}) {
            MusicLibraryTest.wav(new File(rock, name + ".wav"), 4);
        }
        MediaStoreHost.register(tmp.getRoot());
        Host.grantAll();
        MusicScanner.getInstance().scan(app);
        library = MusicLibrary.getInstance();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays the view out and clicks the clickable view holding the given text. */
    private static void click(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View show(DialogFragment dialog, FragmentActivity host) {
        dialog.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog().getWindow().getDecorView();
    }

    private Music song(String title) {
        for (Music music : library.getMusicList(-1)) {
            if (music.getTitle().startsWith(title)) {
                return music;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void deletingASongFromTheDeviceRemovesItsFileAndItsRow() throws Exception {
        Music alpha = song("Alpha");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        click(show(BaseDialogFragment.newInstance(1, new ArgumentBuilder().setMusic(alpha)), host), "Confirm");
        waitFor(() -> !new File(alpha.getPath()).exists() && library.getMusicCount(-1) == 2);
    }

    @Test
    public void editedTagsAreSavedToTheLibrary() throws Exception {
        Music beta = song("Beta");
        Activity start = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityEditTags.start(start, beta);
        Activity editor = Robolectric.buildActivity(ActivityEditTags.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.edit_tags_title)).setText("Intro");
        ((EditText) editor.findViewById(R.id.edit_tags_year)).setText("1999");
        editor.findViewById(R.id.edit_tags_save).performClick();
        waitFor(() -> library.getMusicList(-1).stream().anyMatch(m -> "Intro".equals(m.getTitle()) && m.getYear() == 1999));
    }
}
