/*
 * Unit tests for MusicQueue with a MusicComparator over three songs a, b and c, plus d for
 * insertion. setUp sets the play mode before the list, starting at a in mode 1. The tests check
 * how next and previous behave in each mode, whether a song ended on its own or by the user, that
 * shuffle keeps the visible list order, and that inserts, swaps and removals keep the current song
 * or move on from it.
 */
package playback.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import playmode.PlayModeHelper;
import util.App;

@RunWith(RobolectricTestRunner.class)
public class MusicQueueTest {
    private MusicQueue<Music> queue;
    /**
     * Songs are built from ids alone; the test later expects a new Music(2) to match b.
     */
    private final Music a = new Music(1), b = new Music(2), c = new Music(3), d = new Music(4);

    @Before
    public void setUp() {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        queue = new MusicQueue<>(new MusicComparator());
        queue.setState(PlayModeHelper.fromMode(1));
        queue.setList(Arrays.asList(a, b, c), 0);
    }

    @Test
    public void nextAndPreviousFollowThePlayMode() {
        queue.setIndex(2);
        // next(true) is a song ending on its own; in mode 1 it stops at the last song, while
        // next(false), a user skip, wraps from c to a.
        assertFalse("in order, a finished last song does not wrap", queue.next(true).isSuccess());
        assertTrue(queue.next(false).isMusicChanged());
        assertEquals(a, queue.getCurrent());
        // previous from the first song wraps back to c.
        queue.previous();
        assertEquals(c, queue.getCurrent());

        queue.setState(PlayModeHelper.fromMode(2));
        // In mode 2 a song ending on its own at c does wrap to a.
        assertTrue(queue.next(true).isSuccess());
        assertEquals(a, queue.getCurrent());

        queue.setState(PlayModeHelper.fromMode(0));
        // In mode 0 a finished song repeats, while a user skip still moves on, from a to b.
        assertFalse(queue.next(true).isMusicChanged());
        assertEquals(a, queue.getCurrent());
        queue.next(false);
        assertEquals(b, queue.getCurrent());
    }

    @Test
    public void shufflePlaysEverySongOncePerRound() {
        queue.setState(PlayModeHelper.fromMode(3));
        // The shuffle order starts with the song already playing.
        assertEquals(a, queue.getState().getQueue().get(0));
        Set<Music> heard = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            heard.add(queue.getCurrent());
            queue.next(true);
        }
        // Three natural endings visit three different songs, so no song repeats within a round.
        assertEquals(3, heard.size());
        // The shuffle order lives in the state; the list itself keeps a, b, c.
        assertEquals(Arrays.asList(a, b, c), queue.getList());
    }

    @Test
    public void editsKeepTheCurrentSong() {
        queue.setIndex(1);
        queue.insertNext(d);
        // d goes straight after the current b, at index 2.
        assertEquals(Arrays.asList(a, b, d, c), queue.getList());
        queue.swap(0, 1);
        assertEquals(b, queue.getCurrent());
        // After swapping positions 0 and 1, the index follows b to 0.
        assertEquals(0, queue.getIndex());
        // Index 2 is now d, which is not playing, so only the list changes.
        MusicQueue.Result removed = queue.removeAt(2);
        assertFalse(removed.isMusicChanged());
        assertTrue(removed.isListChanged());

        removed = queue.removeAll(new ArrayList<>(Arrays.asList(new Music(2))));
        // Removing b, the playing song, makes a current; the list is then a, c.
        assertTrue("removing the playing song moves to the next", removed.isMusicChanged());
        assertEquals(a, queue.getCurrent());

        List<Music> keep = Arrays.asList(c);
        // check drops every song not in the kept list, leaving only c.
        queue.check(keep);
        assertEquals(Arrays.asList(c), queue.getList());
        assertTrue(queue.clear().isMusicChanged());
        // Clearing leaves no current song.
        assertNull(queue.getCurrent());
    }
}
