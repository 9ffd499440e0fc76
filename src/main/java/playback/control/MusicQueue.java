/*
 * Keeps the songs in display order, the index of the current one (-1 when empty) and the play
 * mode, whose queue holds a shuffled play order while in queue mode. Each change updates the list,
 * the index and that order together so they stay in step. next and previous walk the order in
 * queue mode and the list otherwise. find, contains and updateAll match songs with the comparator,
 * while indexOf, remove(Object) and retainAll use equals.
 */
package playback.control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import playmode.PlayModeHelper;
import queue.MusicState;

/**
 * The play queue: the list as the user sees it, the index of the current song and the play mode.
 * In shuffle mode the mode's own play order decides which song comes next. Every change returns a
 * Result that says whether the list and the current song changed.
 */
public class MusicQueue<T> {

    /**
     * Copies the new data of source into the queued item that the comparator matched.
     */
    public interface Updater<T> {
        void apply(T target, T source);
    }

    public interface Condition<T> {
        boolean apply(T item, int position);
    }

    /**
     * FAILED carries success false, while of always gives true. musicChanged tells the caller the
     * current song may differ, and listChanged tells it the list's contents did.
     */
    public static final class Result {
        private final boolean success;
        private final boolean musicChanged;
        private final boolean listChanged;

        Result(boolean success, boolean musicChanged, boolean listChanged) {
            this.success = success;
            this.musicChanged = musicChanged;
            this.listChanged = listChanged;
        }

        public static Result of(boolean musicChanged, boolean listChanged) {
            return new Result(true, musicChanged, listChanged);
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isMusicChanged() {
            return musicChanged;
        }

        public boolean isListChanged() {
            return listChanged;
        }

        @Override
        public String toString() {
            return "Result{success=" + success + ", musicChanged=" + musicChanged + ", listChanged=" + listChanged + "}";
        }
    }

    /**
     * Shared result for an empty queue or a position out of range.
     */
    private static final Result FAILED = new Result(false, false, false);

    private final Comparator<T> comparator;
    private final Random random = new Random();
    private final List<T> list = new ArrayList<>();
    private int index = -1;
    @SuppressWarnings("unchecked")
    private MusicState<T> state = (MusicState<T>) PlayModeHelper.getSavedMode();

    @SuppressWarnings("unchecked")
    public MusicQueue(Comparator<? super T> comparator) {
        this.comparator = (Comparator<T>) comparator;
    }

    public List<T> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    public int getCount() {
        return list.size();
    }

    public int getIndex() {
        return index;
    }

    public T getCurrent() {
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    public MusicState<T> getState() {
        return state;
    }

    /**
     * In queue mode a fresh shuffle of the list is built with the current song moved to its front:
     * with list A, B, C and B current, the order is B followed by A and C in random order. Other
     * modes get an empty order.
     */
    public void setState(MusicState<T> newState) {
        List<T> order = new ArrayList<>();
        if (newState.isQueueMode()) {
            order.addAll(list);
            Collections.shuffle(order, random);
            T current = getCurrent();
            if (current != null) {
                order.remove(current);
                order.add(0, current);
            }
        }
        state = newState.withQueue(order);
    }

    public Result setList(List<T> musics, int position) {
        list.clear();
        list.addAll(musics);
        // A position out of range falls back to 0; an empty list gives -1.
        index = list.isEmpty() ? -1 : position < 0 || position >= list.size() ? 0 : position;
        setState(state);
        return Result.of(true, true);
    }

    public Result setIndex(int position) {
        if (position < 0 || position >= list.size()) return FAILED;
        index = position;
        return Result.of(true, false);
    }

    public Result shuffle(List<T> musics, MusicState<T> newState) {
        state = newState;
        // The start is random; an empty list still reaches setList, which sets the index to -1.
        return setList(musics, musics.isEmpty() ? 0 : random.nextInt(musics.size()));
    }

    public Result order(List<T> musics, MusicState<T> newState) {
        state = newState;
        return setList(musics, 0);
    }

    /** auto: the song ended by itself, so repeat-one stays and in-order stops at the end. */
    public Result next(boolean auto) {
        if (list.isEmpty()) return FAILED;
        int old = index;
        // Takes the song after the current one in the play order, wrapping: with order C, A, B and
        // B current, the next song is C.
        if (state.isQueueMode()) {
            List<T> order = state.getQueue();
            int p = order.indexOf(getCurrent());
            index = list.indexOf(order.get((p + 1) % order.size()));
        } else if (auto && state.getRepeat() == 0) {
            return Result.of(false, false);
        } else if (index + 1 < list.size()) {
            index++;
        } else if (auto && state.getRepeat() == 1) {
            return FAILED;
        } else {
            index = 0;
        }
        return Result.of(index != old, false);
    }

    public Result previous() {
        if (list.isEmpty()) return FAILED;
        int old = index;
        if (state.isQueueMode()) {
            List<T> order = state.getQueue();
            int p = order.indexOf(getCurrent());
            index = list.indexOf(order.get((p - 1 + order.size()) % order.size()));
        } else {
            // Wraps backwards: from index 0 in a list of five songs it goes to 4.
            index = (index - 1 + list.size()) % list.size();
        }
        return Result.of(index != old, false);
    }

    /** Moves one song; the list keeps its songs, so no list change is reported. */
    public Result swap(int from, int to) {
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) return FAILED;
        T current = getCurrent();
        // Removing first and then adding at to shifts the songs in between; index is found again
        // by equals, so it follows the current song.
        list.add(to, list.remove(from));
        index = list.indexOf(current);
        return Result.of(false, false);
    }

    public Result append(T item) {
        return insert(list.size(), Collections.singletonList(item), false);
    }

    public Result appendAll(List<T> items) {
        return insert(list.size(), items, false);
    }

    public Result insertNext(T item) {
        // With an empty queue the index is -1, so the songs go to position 0.
        return insert(index + 1, Collections.singletonList(item), true);
    }

    public Result insertAllNext(List<T> items) {
        return insert(index + 1, items, true);
    }

    /** Makes the item current, adding it after the current song when it is not queued yet. */
    public Result addAndSelect(T item) {
        // A song that is already queued is only selected, with no list change.
        int found = find(item);
        if (found >= 0) {
            index = found;
            return Result.of(true, false);
        }
        insert(index + 1, Collections.singletonList(item), true);
        index = list.indexOf(item);
        return Result.of(true, true);
    }

    public Result removeAt(int position) {
        if (position < 0 || position >= list.size()) return FAILED;
        final int target = position;
        return removeWhere((item, i) -> i == target);
    }

    public Result removeAll(List<T> items) {
        return removeWhere((item, i) -> contains(items, item));
    }

    /** Keeps only the songs that are in the given list. */
    public Result check(List<T> keep) {
        return removeWhere((item, i) -> !contains(keep, item));
    }

    /**
     * One pass keeps the unmatched songs, and newIndex drops by one for each removed song before
     * the current one. For list a to e with d current, removing a and d gives newIndex 2 and keeps
     * b, c, e, so e, the song after d, becomes current.
     */
    public Result removeWhere(Condition<T> condition) {
        T current = getCurrent();
        boolean currentRemoved = false;
        int newIndex = index;
        List<T> kept = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            if (condition.apply(list.get(i), i)) {
                if (i < index) newIndex--;
                if (i == index) currentRemoved = true;
            } else {
                kept.add(list.get(i));
            }
        }
        if (kept.size() == list.size()) return Result.of(false, false);
        list.clear();
        list.addAll(kept);
        // An index past the end wraps to the first song.
        index = list.isEmpty() ? -1 : newIndex >= list.size() ? 0 : newIndex;
        List<T> order = new ArrayList<>(state.getQueue());
        // The play order keeps only the songs still listed, in the same order.
        order.retainAll(list);
        state = state.withQueue(order);
        // When there was no current song before, any new current song counts as a change.
        return Result.of(currentRemoved || current == null, true);
    }

    public Result clear() {
        boolean hadSongs = !list.isEmpty();
        list.clear();
        index = -1;
        state = state.withQueue(new ArrayList<>());
        return Result.of(hadSongs, hadSongs);
    }

    public Result update(T source, Updater<T> updater) {
        return updateAll(Collections.singletonList(source), updater);
    }

    public Result updateAll(List<T> sources, Updater<T> updater) {
        boolean changed = false;
        boolean currentChanged = false;
        // Every queued copy that matches any source is updated, so a song listed twice is updated
        // twice.
        for (int i = 0; i < list.size(); i++) {
            for (T source : sources) {
                if (comparator.compare(list.get(i), source) == 0) {
                    updater.apply(list.get(i), source);
                    changed = true;
                    currentChanged |= i == index;
                }
            }
        }
        return Result.of(currentChanged, changed);
    }

    /**
     * Only runs the condition on each item; the result says whether any item matched and whether
     * the current one did.
     */
    public Result updateWhere(Condition<T> condition) {
        boolean changed = false;
        boolean currentChanged = false;
        for (int i = 0; i < list.size(); i++) {
            if (condition.apply(list.get(i), i)) {
                changed = true;
                currentChanged |= i == index;
            }
        }
        return Result.of(currentChanged, changed);
    }

    /** next: the songs also play next in a shuffled order, else they go to its end. */
    private Result insert(int position, List<T> items, boolean next) {
        if (items.isEmpty()) return Result.of(false, false);
        boolean wasEmpty = list.isEmpty();
        list.addAll(position, items);
        if (wasEmpty) {
            // Songs going into an empty queue make the first one current, hence musicChanged.
            index = 0;
        } else if (position <= index) {
            // Inserting at or before the current song shifts the index: index 2 with three songs
            // inserted at 1 becomes 5.
            index += items.size();
        }
        List<T> order = new ArrayList<>(state.getQueue());
        if (state.isQueueMode()) {
            int p = order.indexOf(getCurrent());
            // Songs meant to play next go right after the current one in the play order, and other
            // songs go to its end; outside queue mode the order is left as it is.
            order.addAll(next ? p + 1 : order.size(), items);
        }
        state = state.withQueue(order);
        return Result.of(wasEmpty, true);
    }

    private int find(T item) {
        for (int i = 0; i < list.size(); i++) {
            if (comparator.compare(list.get(i), item) == 0) return i;
        }
        return -1;
    }

    private boolean contains(List<T> items, T item) {
        for (T other : items) {
            if (comparator.compare(other, item) == 0) return true;
        }
        return false;
    }
}
