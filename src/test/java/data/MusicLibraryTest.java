/*
 * Robolectric tests of the music library and its scanner. Each test starts from a library
 * singleton that has been cleared, with a temporary Music folder of generated WAV files that
 * MediaStoreHost serves as the device's media. Tests then scan and check song lists, playlists,
 * user data kept across rescans, set ordering, album artwork after a rename, queue saving and the
 * duplicate finder. wav and freshLibrary are public and static so other tests, such as
 * PlaybackTest, can build the same setup. A scan only sees the files once register has pointed the
 * provider at the folder.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.music.musicplayer.MediaStoreHost;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.music.util.AppPreferences;
import scanner.MusicScanner;
import util.App;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File rock;

    /** A mono 8 kHz WAV of the given seconds, one constant sample that differs by file name. */
    public static void wav(File f, int seconds) throws IOException {
        // Eight thousand samples a second at two bytes each gives 16000 bytes a second, so a
        // 4-second file has 64000 data bytes and 64044 bytes in all with the 44-byte header.
        int data = seconds * 16000;
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(f))) {
            // WAV header fields are little-endian while DataOutputStream writes big-endian, hence
            // every reverseBytes; the RIFF size 36 + data is the whole file minus the 8 bytes of
            // "RIFF" and the size itself.
            o.writeBytes("RIFF"); o.writeInt(Integer.reverseBytes(36 + data)); o.writeBytes("WAVEfmt ");
            // The fmt chunk is 16 bytes long, format 1 (PCM), 1 channel.
            o.writeInt(Integer.reverseBytes(16)); o.writeShort(Short.reverseBytes((short) 1)); o.writeShort(Short.reverseBytes((short) 1));
            // Sample rate 8000 and byte rate 16000; MediaStoreHost.wavDuration reads this byte
            // rate back to compute the duration.
            o.writeInt(Integer.reverseBytes(8000)); o.writeInt(Integer.reverseBytes(16000));
            // Block align of 2 bytes and 16 bits per sample, matching the 2-byte mono sample.
            o.writeShort(Short.reverseBytes((short) 2)); o.writeShort(Short.reverseBytes((short) 16));
            o.writeBytes("data"); o.writeInt(Integer.reverseBytes(data)); byte[] samples = new byte[data];
            // Only the low byte of the name's hash is used, so a byte-for-byte copy of a file
            // keeps the original's content, which is what lets the duplicate finder match it.
            Arrays.fill(samples, (byte) f.getName().hashCode());
            o.write(samples);
        }
    }

    /** This test's application with an empty library (singletons outlive a test) scanning all folders. */
    public static Application freshLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.getInstance().init(app);
        // The static instance lives for the whole JVM, so reflection is the only way to stop one
        // test's library from reaching the next.
        java.lang.reflect.Field f = MusicLibrary.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The earlier library is closed before the field is cleared, not simply dropped.
        if (f.get(null) != null) ((MusicLibrary) f.get(null)).close();
        f.set(null, null);
        // MusicScanner is also a singleton, so a folder choice that a previous test made, as
        // scanFillsTheLibrary does, is reset here.
        MusicScanner.getInstance().setScanFolders(new ArrayList<>());
        return app;
    }

    @Before
    public void setUp() throws Exception {
        app = freshLibrary();
        // The two folders become the album column in MediaStoreHost, so the library sees two
        // albums.
        rock = tmp.newFolder("Music", "Rock");
        File pop = tmp.newFolder("Music", "Pop");
        wav(new File(rock, "Alpha.wav"), 4);
        wav(new File(rock, "Beta.wav"), 4);
        wav(new File(pop, "Gamma.wav"), 4);
        // One second gives 16000 + 44 = 16044 bytes, while the 4-second files are 64044 bytes, so
        // only this file falls under the size filter.
        wav(new File(pop, "tiny.wav"), 1); // under the 50 KB default filter
        // Files are listed when a query arrives, not here, so registering after writing them is
        // not required, but it must happen before any scan.
        MediaStoreHost.register(tmp.getRoot());
    }

    private List<String> titles(List<Music> musics) {
        List<String> t = new ArrayList<>();
        for (Music m : musics) t.add(m.getTitle());
        return t;
    }

    @Test
    public void scanFillsTheLibraryAndFollowsTheChosenFolders() {
        // Three of the four files are counted, because tiny.wav is left out.
        assertEquals(3, MusicScanner.getInstance().scan(app));
        MusicLibrary lib = MusicLibrary.getInstance();
        // Titles are the file names without their extension, in alphabetical order.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(lib.getMusicList(-1)));
        // The duration is 64000 * 1000 / 16000 = 4000 ms, as computed by
        // MediaStoreHost.wavDuration.
        assertEquals(4000, lib.getMusicList(-1).get(0).getDuration());
        // This expects two sets, one for each folder (Rock, Pop) that holds an indexed song.
        assertEquals(2, lib.getMusicSets(-6).size());

        MusicScanner.getInstance().setScanFolders(Arrays.asList(rock.getPath()));
        // Limiting the scan to Rock makes a rescan report 2 and drop Gamma from the library.
        assertEquals(2, MusicScanner.getInstance().scan(app));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(lib.getMusicList(-1)));
    }

    @Test
    public void playlistsAreCreatedFilledAndEmptied() {
        MusicScanner.getInstance().scan(app);
        MusicLibrary lib = MusicLibrary.getInstance();
        List<Music> all = lib.getMusicList(-1);
        assertFalse(lib.hasSetNamed("Road"));
        // The name is absent at this point, yet getSetByName still returns a set, whose id the
        // test expects to be above 1.
        MusicSet road = lib.getSetByName("Road");
        assertTrue(road.getId() > 1);
        assertTrue(lib.addMusicsToSet(all.subList(0, 2), road));
        // Adding Alpha a second time returns false, so a song already in the set counts as no
        // change.
        assertFalse(lib.addMusicsToSet(all.subList(0, 1), road));
        lib.saveSet(road);
        assertEquals(2, road.getCount());
        // With false, only the user's new playlist is returned.
        assertEquals(Arrays.asList(road), lib.getPlaylists(false));
        lib.removeMusicsFromSet(all.subList(0, 1), road.getId());
        // Removing by set id leaves only Beta of the two songs added.
        assertEquals(Arrays.asList("Beta"), titles(lib.getMusicList(road)));
        lib.addFavorite(all.get(2).getId(), 1);
        // The third song (Gamma) reports as a favourite once it is added to set 1.
        assertTrue(lib.getMusicList(-1).get(2).isFavorite());
        lib.deleteSet(road);
        // With true, one set is still listed after Road is deleted.
        assertEquals(1, lib.getPlaylists(true).size());
    }
    @Test
    public void rescanKeepsUserDataAndDropsMissingFiles() {
        MusicScanner.getInstance().scan(app);
        MusicLibrary lib = MusicLibrary.getInstance();
        List<Music> all = lib.getMusicList(-1);
        // Set 1 is the favourites set; Alpha is marked here so the test can check that the mark
        // survives a rescan.
        lib.addFavorite(all.get(0).getId(), 1);
        lib.setHidden(all.get(1), true);
        // Beta, which is hidden, and Gamma are removed from disk before the rescan.
        new File(rock, "Beta.wav").delete();
        new File(tmp.getRoot(), "Music/Pop/Gamma.wav").delete();
        // Only Alpha is left on disk, so the rescan reports 1.
        assertEquals(1, MusicScanner.getInstance().scan(app));
        assertTrue(lib.getMusicList(-1).get(0).isFavorite());
        // The hidden list empties because its only song, Beta, no longer exists.
        assertTrue(lib.getHiddenSongs(-18).isEmpty());
        // Set 1 still counts Alpha after the rescan.
        assertEquals(1, lib.getMusicCount(1));
    }

    @Test
    public void aSetFollowsItsSortStyleAndADraggedOrder() {
        MusicScanner.getInstance().scan(app);
        MusicLibrary lib = MusicLibrary.getInstance();
        MusicSet road = lib.getSetByName("Road");
        List<Music> all = lib.getMusicList(-1);
        lib.addMusicsToSet(all, road);
        // The reverse-sort flag is keyed by the set's id, and it flips the title order.
        AppPreferences.getInstance().setSortReverse(road.getId(), true);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(lib.getMusicList(road)));
        // A dragged order wins over the set's sort style: even with reverse still on, the saved
        // Beta, Gamma, Alpha order is what comes back.
        lib.updateMusicOrder(Arrays.asList(all.get(1), all.get(2), all.get(0)), road.getId());
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), titles(lib.getMusicList(road)));
        // A set with no songs cannot be shuffled, so shuffleSet returns false.
        assertFalse(lib.shuffleSet(lib.getSetByName("Empty").getId()));
    }
    @Test
    public void renamingAnAlbumOntoOneWithArtworkKeepsWorking() {
        MusicLibrary lib = MusicLibrary.getInstance();
        // No scan is needed; both sets use type -5 and differ only by name, and each is given its
        // own artwork first.
        MusicSet old = new MusicSet(-5, "Old", 0);
        lib.updateMusicSetArtwork(old, "/old.jpg", false);
        lib.updateMusicSetArtwork(new MusicSet(-5, "New", 0), "/new.jpg", false);
        // Renaming Old onto the existing name New must not fail on the artwork already stored
        // under New.
        lib.renameSet(old, "New");
        // After the rename, the artwork that travelled with the renamed set is the one stored
        // under New.
        assertEquals("/old.jpg", lib.getSetArtwork(-5, "New"));
    }

    @Test
    public void reorderingAPlaylistKeepsItsHiddenSongs() {
        MusicScanner.getInstance().scan(app);
        MusicLibrary lib = MusicLibrary.getInstance();
        MusicSet road = lib.getSetByName("Road");
        List<Music> all = lib.getMusicList(-1);
        lib.addMusicsToSet(all, road);
        lib.setHidden(all.get(0), true);
        // The new order names only the two visible songs, while Alpha is hidden.
        lib.updateMusicOrder(Arrays.asList(all.get(2), all.get(1)), road.getId());
        lib.setHidden(all.get(0), false);
        // After Alpha is shown again, all 3 songs are still in the playlist, so reordering leaves
        // hidden members in place.
        assertEquals(3, lib.getMusicList(road).size());
    }

    @Test
    public void savingTheQueueReplacesItsOldCopyWhole() {
        MusicScanner.getInstance().scan(app);
        MusicLibrary lib = MusicLibrary.getInstance();
        List<Music> all = lib.getMusicList(-1);
        // The queue is saved under set -9 through saveMusicOrder.
        lib.saveMusicOrder(all, -9);
        lib.setHidden(all.get(0), true);
        // This second save happens while Alpha is hidden and names only Beta.
        lib.saveMusicOrder(all.subList(1, 2), -9);
        lib.setHidden(all.get(0), false);
        // Only Beta comes back, so the second save removed the old copy's rows, hidden ones
        // included.
        assertEquals(Arrays.asList("Beta"), titles(lib.getMusicList(new MusicSet(-9))));
    }

    @Test
    public void theDuplicateFinderGroupsTheSameSongFoundTwice() throws Exception {
        // The byte copy has the same content as Alpha and sits in the same folder, and its title
        // becomes "Alpha copy".
        java.nio.file.Files.copy(new File(rock, "Alpha.wav").toPath(), new File(rock, "Alpha copy.wav").toPath());
        MusicScanner.getInstance().scan(app);
        app.ui.DuplicateViewModel model = new app.ui.DuplicateViewModel();
        model.startScan();
        // The test polls for up to 300 rounds of about 10 ms, idling the main looper each time so
        // posted LiveData values arrive, and stops once a state exists that is no longer loading.
        for (int i = 0; i < 300 && (model.getScanState().getValue() == null || model.getScanState().getValue().loading); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<entity.DuplicateGroup> groups = model.getScanState().getValue().groups;
        assertEquals(1, groups.size());
        // Within the one group, the original comes before its copy.
        assertEquals(Arrays.asList("Alpha", "Alpha copy"), Arrays.asList(groups.get(0).get(0).getTitle(), groups.get(0).get(1).getTitle()));
        model.toggleSelectAll();
        // Select-all picks one song of the two-song group, not both.
        assertEquals(1, model.getSelection().getValue().size());
    }
}
