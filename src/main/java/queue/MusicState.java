package queue;

import java.util.Collections;
import java.util.List;

/**
 * Immutable play mode: the order (0 shuffled, 1 as listed) and the repeat rule (0 the same song,
 * 1 stop at the end of the list, 2 the whole list). A shuffled state also carries its play order,
 * the queue's songs in the order they will play.
 */
public final class MusicState<T> {

    private final int order;
    private final int repeat;
    private final List<T> queue;

    private MusicState(int order, int repeat, List<T> queue) {
        this.order = order;
        this.repeat = repeat;
        this.queue = queue;
    }

    public static <T> MusicState<T> of(int order, int repeat) {
        return new MusicState<>(order, repeat, Collections.<T>emptyList());
    }

    /** The same mode with another play order. */
    public MusicState<T> withQueue(List<T> playOrder) {
        return new MusicState<>(order, repeat, Collections.unmodifiableList(playOrder));
    }

    public int getOrder() {
        return order;
    }

    public int getRepeat() {
        return repeat;
    }

    /** True when the songs play in an order of their own (shuffle). */
    public boolean isQueueMode() {
        return order == 0;
    }

    /** The play order of a shuffled queue; empty otherwise. */
    public List<T> getQueue() {
        return queue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicState && ((MusicState<?>) o).order == order && ((MusicState<?>) o).repeat == repeat;
    }

    @Override
    public int hashCode() {
        return order * 31 + repeat;
    }

    @Override
    public String toString() {
        return "MusicState{order=" + order + ", repeat=" + repeat + "}";
    }
}
