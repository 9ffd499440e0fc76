/*
 * Runs the library screens against real WAV files in a temporary folder: Alpha and Beta in
 * Music/Rock, and Gamma in Music/Pop. setUp takes a fresh library from MusicLibraryTest and
 * initialises ThemeManager with OnlineThemeProvider if no provider is set yet. It then writes the
 * files, registers the root with MediaStoreHost and calls Host.grantAll. Scans, folder restores
 * and backup restores finish off the test thread, so the tests poll with waitFor. waitFor idles
 * the main looper on every round so posted results reach the views.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.backup.ListBackupHelper;
import app.dialog.DirectoryDialog;
import app.dialog.RecoveryListDialog;
import app.fragment.LibraryFragment;
import app.music.util.AppPreferences;
import app.theme.OnlineThemeProvider;
import app.ui.FolderFooterViewHolder;
import data.MusicLibrary;
import data.MusicLibraryTest;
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
import scanner.MusicScanner;
import theme.ThemeManager;

/** The library jobs started the way a user starts them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File rock;

    @Before
    public void setUp() throws Exception {
        app = MusicLibraryTest.freshLibrary();
        // What the app's start (AppLifecycle) does before any screen opens.
        if (ThemeManager.getInstance().getThemeProvider() == null) {
            ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), false);
        }
        rock = tmp.newFolder("Music", "Rock");
        MusicLibraryTest.wav(new File(rock, "Alpha.wav"), 4);
        MusicLibraryTest.wav(new File(rock, "Beta.wav"), 4);
        MusicLibraryTest.wav(new File(tmp.newFolder("Music", "Pop"), "Gamma.wav"), 4);
        // Registering the temporary root is what lets the scans below find the three files.
        MediaStoreHost.register(tmp.getRoot());
        Host.grantAll();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds. The final assert fails the
        // test if the condition never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theFolderFooterScanButtonScansTheDevice() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View footer = host.getLayoutInflater().inflate(R.layout.fragment_folder_footer, new FrameLayout(host), false);
        // Building the holder on the inflated footer is what makes the scan button react; the
        // click then starts ScanMusicActivity.
        new FolderFooterViewHolder(footer);
        footer.findViewById(R.id.folder_footer_scan).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity scan = Robolectric.buildActivity(ScanMusicActivity.class, intent).setup().get();
        TextView text = scan.findViewById(R.id.scan_music_text);
        // The status text reaches "3 songs found" once all three files are in, and
        // getMusicCount(-1) agrees with it.
        waitFor(() -> text.getText().toString().equals("3 songs found"));
        assertEquals(3, MusicLibrary.getInstance().getMusicCount(-1));
    }

    @Test
    public void leavingTheScanScreenBeforeItEndsStillFillsTheSongsTab() throws Exception {
        AppPreferences.getInstance().setGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sliding_menu_scan).performClick();
        // The scan screen is destroyed straight after setup, before its scan can finish. The
        // current page's adapter must still reach 4 items.
        Robolectric.buildActivity(ScanMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        LibraryFragment library = (LibraryFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        RecyclerView songs = library.getCurrentPage().getView().findViewById(R.id.recyclerview);
        waitFor(() -> songs.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aSongUnderAHiddenFolderAsksFromTheMusicDirectoryToShowTheFolderAgain() throws Exception {
        MusicScanner.getInstance().scan(app);
        // Hiding Rock takes Alpha and Beta out of the count, leaving only Gamma, as the next test
        // asserts.
        MusicLibrary.getInstance().setFolderHidden(MusicLibrary.getInstance().getMusicSet(-6, rock.getPath()), true);
        ActivityMusicDirectory screen = Robolectric.buildActivity(ActivityMusicDirectory.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Layout creates the rows for getChildAt. It runs again after the click, because the list
        // then holds Rock's songs instead of the folders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // the folders Pop and Rock, then Rock's songs
        list.getChildAt(1).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DirectoryDialog dialog = (DirectoryDialog) screen.getSupportFragmentManager().getFragments().get(0);
        // Restore in the directory dialog shows Rock again, so the count returns to 3.
        dialog.getView().findViewById(R.id.dialog_directory_restore).performClick();
        waitFor(() -> MusicLibrary.getInstance().getMusicCount(-1) == 3);
    }

    @Test
    public void aHiddenFolderIsShownAgainFromTheHiddenFoldersScreen() throws Exception {
        MusicScanner.getInstance().scan(app);
        MusicLibrary.getInstance().setFolderHidden(MusicLibrary.getInstance().getMusicSet(-6, rock.getPath()), true);
        assertEquals(1, MusicLibrary.getInstance().getMusicCount(-1));
        Activity screen = Robolectric.buildActivity(ActivityHiddenFolders.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The only hidden folder is Rock; its row action shows it again.
        list.getChildAt(0).findViewById(R.id.folder_item_action).performClick();
        waitFor(() -> MusicLibrary.getInstance().getMusicCount(-1) == 3);
    }
    @Test
    public void aPlaylistBackupIsRestoredFromTheRecoveryList() throws Exception {
        MusicScanner.getInstance().scan(app);
        MusicLibrary lib = MusicLibrary.getInstance();
        MusicSet road = lib.getSetByName("Road");
        lib.addMusicsToSet(lib.getMusicList(-1), road);
        // The backup must succeed before Road is deleted, or the recovery list would have nothing
        // to offer.
        assertTrue(ListBackupHelper.backup(app));
        lib.deleteSet(road);
        ScanMusicActivity host = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
        RecoveryListDialog dialog = RecoveryListDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView backups = dialog.getView().findViewById(R.id.music_add_listview);
        waitFor(() -> backups.getAdapter().getCount() == 1);
        // Picking the single backup recreates Road with all three scanned songs.
        backups.performItemClick(null, 0, 0);
        waitFor(() -> lib.hasSetNamed("Road"));
        assertEquals(3, lib.getMusicList(lib.getSetByName("Road")).size());
    }
}
