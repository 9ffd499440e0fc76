package lyricdata;

import java.util.Collections;
import java.util.List;

import lyricparser.LyricTimingParser;
import lyricsource.LyricSource;

/**
 * One song's lyric: its source, its state and the lines parsed from it. The state says both how
 * the load went and what kind of lyric it is, so getType() and getState() give the same code.
 */
public class LyricInfo {

    /** Lines without time tags. */
    public static final int PLAIN = 0;
    public static final int LOADING = 1;
    /** An online lookup failed. */
    public static final int NET_ERROR = 2;
    public static final int NOT_FOUND = 3;
    /** Read, but nothing to show (empty or unreadable). */
    public static final int EMPTY = 4;
    /** Lines with time tags. */
    public static final int TIMED = 5;

    private final LyricSource source;
    private int state = LOADING;
    private String message;
    private int currentIndex = -1;

    public LyricInfo(LyricSource source) {
        this.source = source;
    }

    public LyricSource getSource() {
        return source;
    }

    public void setState(int state, String message) {
        this.state = state;
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasLines() {
        return state == PLAIN || state == TIMED;
    }

    /** Timed lines in time order, or plain lines (time -1); empty when there is nothing to show. */
    public List<Line> getLines() {
        return hasLines() ? new LyricTimingParser().parse(source).getLines() : Collections.<Line>emptyList();
    }

    public Line getLine(int index) {
        return getLines().get(index);
    }

    /** The index of the timed line sung at this time (ms), -1 before the first or without times. */
    public int findIndex(int time) {
        if (state != TIMED) {
            return -1;
        }
        List<Line> lines = getLines();
        int low = 0, high = lines.size() - 1, found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (lines.get(mid).getTime() <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public static class Line {
        private final long time;
        private final String text;

        public Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        public long getTime() {
            return time;
        }

        public String getText() {
            return text;
        }
    }
}
