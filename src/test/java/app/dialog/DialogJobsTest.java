/*
 * Runs the song menu, the set and playlist sort dialogs, the playlist pickers and limit dialog,
 * the trim editor, the tag editor and the recycle bin against a real library scanned from three
 * small WAV files in one Rock folder. Each test drives the screens through their views, as a user
 * would, and then checks the library, the preferences, the files on disk or the toasts. Most of
 * this work finishes on other threads, so waitFor polls a condition while running the main looper.
 * The click, find and layout helpers are public static, and other test classes reuse them.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SeekBar;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.menu.PlaylistMenu;
import app.music.util.AppPreferences;
import data.MusicLibrary;
import data.PlaylistLimitPrefs;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowToast;
import scanner.MusicScanner;

/** The song and set menus, sort dialogs, playlist pickers and the tag editor, used the way a user uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DialogJobsTest {
    /**
     * Gives each test a fresh folder tree, so files written or deleted in one test never reach
     * another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private MusicLibrary library;

    @Before
    public void setUp() throws Exception {
        // Starts from a freshly built library before anything is scanned into it.
        app = MusicLibraryTest.freshLibrary();
        File rock = tmp.newFolder("Music", "Rock");
        for (String name : new String[]{"Beta", "Alpha", "Gamma"}) {
            // The songs are written out of alphabetical order, so a sorted list cannot pass just
            // by following the order the files were made in.
            MusicLibraryTest.wav(new File(rock, name + ".wav"), 4);
        }
        // The temporary root is registered with MediaStoreHost before the scan, and every
        // permission is granted, so the scan can find the three files.
        MediaStoreHost.register(tmp.getRoot());
        Host.grantAll();
        MusicScanner.getInstance().scan(app);
        library = MusicLibrary.getInstance();
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms each round, which
     * allows about five seconds plus the idle time. A final assert turns a timeout into a test
     * failure instead of a silent pass.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs the work that background jobs post back to the main thread, so their
            // results reach the views and the library.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays the view out and clicks the clickable view holding the given text. */
    public static void click(View root, String text) {
        // The width is exact and the height is at most 1920, so the view takes its natural height
        // and has real bounds before the search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        View view = find(root, text);
        // The matched label is often a plain TextView inside a clickable row or button, so the
        // loop climbs to the nearest ancestor that has a listener. If the text is missing, find
        // returns null and this line throws instead of failing an assertion.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs whatever the click posted, such as a dismiss or a new dialog, before the caller
        // looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * given string exactly. contentEquals also matches styled text, and the result is null when
     * nothing matches.
     */
    public static View find(View view, String text) {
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
        // The fragment is added with no tag, so shown() finds it later by its class.
        dialog.show(host.getSupportFragmentManager(), null);
        // Idling commits the fragment transaction, so getDialog() is not null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the whole window, which includes the dialog's own buttons, so click can reach
        // labels such as Confirm and OK.
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static <T extends DialogFragment> T shown(FragmentActivity host, Class<T> type) {
        // Takes the first fragment of the given class that the host holds. If none is attached,
        // get() throws NoSuchElementException.
        return type.cast(host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private Music song(String title) {
        // Matches on a title prefix against the full list in set -1 and returns the first hit. An
        // unknown title fails the test with that title as the message.
        for (Music music : library.getMusicList(-1)) {
            if (music.getTitle().startsWith(title)) {
                return music;
            }
        }
        throw new AssertionError(title);
    }

    private List<String> initials(List<?> items) {
        List<String> initials = new ArrayList<>();
        for (Object item : items) {
            // Each item that is not a Music is cast to MusicSet, so the helper fits only song
            // lists and playlist lists, and each name must have at least one character.
            initials.add((item instanceof Music ? ((Music) item).getTitle() : ((MusicSet) item).getName()).substring(0, 1));
        }
        return initials;
    }

    /** A BaseActivity to host the menus: the playlist picker for the first song. */
    private ActivityPlaylistSelect picker() {
        // The plain activity only records the intent that startWithMusic sends. The picker is then
        // built from that intent, so it gets the same extras a real launch would give it.
        Activity start = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityPlaylistSelect.startWithMusic(start, song("Alpha"));
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityPlaylistSelect.class, intent).setup().get();
    }

    public static View layout(View root) {
        // Both sides are exact here, unlike in click, so a RecyclerView lays out a full 1920 px of
        // rows and find can see them. The root is returned so a waitFor lambda can lay out and
        // search in one expression.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** "Delete from device" in the song's menu, confirmed. */
    private static void delete(FragmentActivity host, Music music) {
        // Deleting takes two dialogs: the song menu, then a MusicOperationDialog that is found by
        // type after the menu click.
        click(show(MusicMenu.newInstance(music, new MusicSet(-1)), host), "Delete from device");
        click(shown(host, MusicOperationDialog.class).getDialog().getWindow().getDecorView(), "Confirm");
    }

    @Test
    public void aDeletedSongWaitsInTheBinToBeRestoredOrDeletedForGood() throws Exception {
        Music alpha = song("Alpha");
        Music beta = song("Beta");
        ActivityPlaylistSelect host = picker();
        delete(host, alpha);
        // The count drops to two, yet the next check shows the file is still on disk, so deleting
        // from the menu only moves the song to the bin.
        waitFor(() -> library.getMusicCount(-1) == 2);
        assertTrue(new File(alpha.getPath()).exists());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_recycle_bin).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityDeletedMusic.class.getName(), open.getComponent().getClassName());
        Activity bin = Robolectric.buildActivity(ActivityDeletedMusic.class, open).setup().get();
        View list = bin.findViewById(R.id.recyclerview);
        // The bin loads its rows in the background, so the list is laid out again on each poll
        // until Alpha's row appears.
        waitFor(() -> find(layout(list), "Alpha") != null);
        // Tapping the row selects it for the restore button below.
        click(list, "Alpha");
        bin.findViewById(R.id.restore_deleted_music).performClick();
        // After the restore, all three songs count again.
        waitFor(() -> library.getMusicCount(-1) == 3);

        // Another song goes to the bin; the music directory still shows it and deletes its file for good.
        delete(host, beta);
        waitFor(() -> library.getMusicCount(-1) == 2);
        ActivityMusicDirectory.start(host);
        ActivityMusicDirectory directory = Robolectric.buildActivity(ActivityMusicDirectory.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View rows = directory.findViewById(R.id.recyclerview);
        waitFor(() -> find(layout(rows), "Beta") != null);
        click(rows, "Beta");
        // The directory row opens a DirectoryDialog, and its delete button then asks for
        // confirmation through a second MusicOperationDialog.
        shown(directory, DirectoryDialog.class).getView().findViewById(R.id.dialog_directory_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(shown(directory, MusicOperationDialog.class).getDialog().getWindow().getDecorView(), "Confirm");
        // Only the bin is checked to be empty here. The file checks that follow show that this
        // path removes Beta's file for good and leaves the other two files alone.
        waitFor(() -> library.getDeletedMusics(new MusicSet(-15)).isEmpty());
        assertFalse(new File(beta.getPath()).exists());
        assertTrue(new File(alpha.getPath()).exists() && new File(song("Gamma").getPath()).exists());
    }

    @Test
    public void theRingtoneIsSetOnceTheWriteSettingsPermissionIsGranted() throws Exception {
        ShadowAppOpsManager ops = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        // MODE_ERRORED on the write-settings op makes the app see that it cannot change system
        // settings, so setting the ringtone has to send the user off to ask first.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityPlaylistSelect host = picker();
        click(show(MusicMenu.newInstance(song("Gamma"), new MusicSet(-1)), host), "Set as ringtone");
        click(shown(host, MusicOperationDialog.class).getDialog().getWindow().getDecorView(), "Confirm");
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // The request code is checked so that the result sent back below reaches the handler that
        // retries the ringtone.
        assertEquals(19263, asked.requestCode);
        // the user allows it on the settings page and comes back
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The op is allowed before the result arrives, so the retry finds the permission granted.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // The expected ringtone is the external audio content URI with Gamma's id appended.
        Uri expected = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(song("Gamma").getId()));
        waitFor(() -> expected.equals(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));
    }

    /** Library > Alpha's menu > Trim, with the start moved to one second. */
    private Activity trimAlphaFromOneSecond() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // MainActivity fills the library list in the background, so the test waits until Alpha's
        // row exists.
        waitFor(() -> find(layout(root), "Alpha") != null);
        ((View) find(root, "Alpha").getParent().getParent()).findViewById(R.id.music_item_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(shown(main, MusicMenu.class).getDialog().getWindow().getDecorView(), "Trim");
        Activity editor = Robolectric.buildActivity(ActivityAudioEditor.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SeekBar) editor.findViewById(R.id.audio_editor_start)).setProgress(1000);
        return editor;
    }

    @Test
    public void trimmingAWavSongFromItsMenuInTheLibraryWritesTheRangeBesideIt() throws Exception {
        // The guide preference is turned off before the editor is built.
        AppPreferences.getInstance().setGuide(false);
        Activity editor = trimAlphaFromOneSecond();
        editor.findViewById(R.id.audio_editor_save).performClick();
        // The editor finishes itself after a successful save, so that is what the test waits for.
        waitFor(editor::isFinishing);
        // The output sits beside the song, with "_cut1" added before the extension.
        byte[] cut = Files.readAllBytes(new File(song("Alpha").getPath().replace(".wav", "_cut1.wav")).toPath());
        // The cut file holds a 44-byte header plus 48000 data bytes.
        assertEquals(44 + 48000, cut.length);
        // Offset 40 of the canonical 44-byte WAV header is the data chunk size. It must equal the
        // 48000 bytes that follow, so the header and the audio agree.
        assertEquals(48000, ByteBuffer.wrap(cut).order(ByteOrder.LITTLE_ENDIAN).getInt(40));
    }

    @Test
    public void aTrimThatFailsOnAShortFileLeavesNoFileBesideTheSong() throws Exception {
        AppPreferences.getInstance().setGuide(false);
        File alpha = new File(song("Alpha").getPath());
        // Keeps the header and only 32000 data bytes, so the same one-second trim as in the test
        // above cannot succeed on this file.
        Files.write(alpha.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(alpha.toPath()), 44 + 32000));
        Activity editor = trimAlphaFromOneSecond();
        View save = editor.findViewById(R.id.audio_editor_save);
        save.performClick();
        // The save button is enabled again once the failed attempt ends, so the test waits on
        // that. A finished activity cannot serve as the signal here.
        waitFor(save::isEnabled);
        assertFalse(new File(alpha.getPath().replace(".wav", "_cut1.wav")).exists());
    }

    @Test
    public void hidingASongFromThePlayerMenuTakesItOutOfTheLibraryLists() throws Exception {
        Music gamma = song("Gamma");
        click(show(MusicMenuDialog.newInstance(gamma), picker()), "Hide song");
        waitFor(() -> library.getMusicCount(-1) == 2);
        // The hidden song leaves set -1 and appears alone in the list that getHiddenSongs returns
        // for -18.
        assertEquals(List.of(gamma), library.getHiddenSongs(-18));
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
        // Tags are saved in the background, so the test polls until a song carries both the new
        // title and the new year.
        waitFor(() -> library.getMusicList(-1).stream().anyMatch(m -> "Intro".equals(m.getTitle()) && m.getYear() == 1999));
    }

    @Test
    public void aSortChoiceAndItsReverseFlagAreStoredAndTheSongsResort() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One choice stores both the style and the reverse flag, so Z-A is saved as "title" with
        // reverse set to true.
        click(show(MusicSetSortDialog.newInstance(new MusicSet(-1)), host), "Title Z-A");
        assertEquals("title", AppPreferences.getInstance().getSortStyle(-1));
        assertTrue(AppPreferences.getInstance().isSortReverse(-1));
        assertEquals(List.of("G", "B", "A"), initials(library.getMusicList(-1)));
        // A fresh dialog is opened because the first one closed on the click. "Reverse order"
        // flips only the flag, so the style stays "title" and the order goes back to A, B, G.
        click(show(MusicSetSortDialog.newInstance(new MusicSet(-1)), host), "Reverse order");
        assertFalse(AppPreferences.getInstance().isSortReverse(-1));
        assertEquals(List.of("A", "B", "G"), initials(library.getMusicList(-1)));
    }

    @Test
    public void thePlaylistSortOrdersTheUserPlaylists() throws Exception {
        for (String name : new String[]{"Mix", "Road", "Chill"}) {
            // getSetByName creates the named playlist when none exists, and the new-playlist test
            // below relies on this to make a name count as taken.
            library.getSetByName(name);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The playlists are made in the order Mix, Road, Chill, so this order check depends on the
        // sort and not on insertion order.
        click(show(PlaylistSortDialog.newInstance(), host), "Title Z-A");
        assertEquals(List.of("R", "M", "C"), initials(library.getPlaylists(false)));
        click(show(PlaylistSortDialog.newInstance(), host), "Reverse order");
        assertEquals(List.of("C", "M", "R"), initials(library.getPlaylists(false)));
    }

    @Test
    public void aNewPlaylistNeedsAFreeNameAndTakesTheSongsHandedIn() throws Exception {
        library.getSetByName("Mix");
        NewPlaylistDialog dialog = NewPlaylistDialog.newInstanceForSongs(library.getMusicList(-1), 2);
        View root = show(dialog, picker());
        EditText name = root.findViewById(R.id.new_playlist_edittext);
        // An empty name is rejected with a toast.
        name.setText("");
        click(root, "OK");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        name.setText("Mix");
        click(root, "OK");
        assertEquals("This name is already used", ShadowToast.getTextOfLatestToast());
        // A rejected name leaves the dialog open, so the user can type again.
        assertTrue(dialog.isAdded());
        name.setText("Road");
        click(root, "OK");
        // All three songs handed to newInstanceForSongs end up in the new playlist.
        assertEquals(3, library.getMusicList(library.getSetByName("Road")).size());
    }

    @Test
    public void thePlaylistPickerAddsTheSongToTheTickedPlaylist() throws Exception {
        MusicSet mix = library.getSetByName("Mix");
        ActivityPlaylistSelect picker = picker();
        View root = picker.findViewById(R.id.recyclerview);
        waitFor(() -> find(layout(root), "Mix") != null);
        // set 1 has the name the playlists tab gives it
        assertTrue(find(root, "Favourites") != null);
        // Tapping the row ticks Mix. The add button then puts the song the picker was started
        // with, Alpha, into every ticked playlist.
        click(root, "Mix");
        picker.findViewById(R.id.add_to_list).performClick();
        waitFor(() -> library.getMusicList(mix).contains(song("Alpha")));
    }

    @Test
    public void thePlaylistMenuDeletesOnlyTheEmptyPlaylists() throws Exception {
        library.getSetByName("Empty");
        library.addMusicsToSet(library.getMusicList(-1), library.getSetByName("Full"));
        ActivityPlaylistSelect host = picker();
        new PlaylistMenu(host, library.getPlaylists(false)).show(host.findViewById(R.id.toolbar));
        // PlaylistMenu shows a popup window rather than a dialog, so its content is taken from the
        // latest popup that Robolectric saw.
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "Delete empty playlists");
        waitFor(() -> !library.hasSetNamed("Empty"));
        // The playlist that holds songs is kept, which shows that only the empty one was deleted.
        assertTrue(library.hasSetNamed("Full"));
    }

    @Test
    public void thePlaylistLimitFromTheSettingsKeepsAPresetOrAPositiveCount() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_playlist_limit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown(settings, PlaylistLimitDialog.class).getDialog().getWindow().getDecorView();
        click(root, "25 songs");
        click(root, "OK");
        assertEquals(25, PlaylistLimitPrefs.getLimit());
        PlaylistLimitDialog dialog = PlaylistLimitDialog.newInstance();
        root = show(dialog, settings);
        EditText count = root.findViewById(R.id.playlist_limit_edittext);
        ((View) count.getParent()).performClick();
        count.setText("0");
        click(root, "OK");
        // Zero is refused with a toast and the dialog stays open, so only a count of one or more
        // is stored.
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        count.setText("2");
        click(root, "OK");
        // the recently added list now holds two of the three songs
        assertEquals(2, library.getMusicList(-3).size());
    }
}
