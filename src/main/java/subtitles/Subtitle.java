package subtitles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A parsed subtitle file: its cues in time order. */
public class Subtitle {
    private final List<Cue> cues = new ArrayList<>();

    public void add(long start, long end, String text) {
        if (end > start && text != null && !text.trim().isEmpty()) {
            cues.add(new Cue(start, end, text.trim()));
        }
    }

    /** Sorts the cues; a file without any gives null (a bad file). */
    public Subtitle finish() {
        if (cues.isEmpty()) {
            return null;
        }
        Collections.sort(cues, (a, b) -> Long.compare(a.start, b.start));
        return this;
    }

    /** The text shown at this time (cues that overlap are joined), or null. */
    public String getText(long time) {
        StringBuilder sb = null;
        for (Cue cue : cues) {
            if (cue.start > time) {
                break;
            }
            if (time < cue.end) {
                sb = sb == null ? new StringBuilder(cue.text) : sb.append('\n').append(cue.text);
            }
        }
        return sb == null ? null : sb.toString();
    }

    public int size() {
        return cues.size();
    }

    private static class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }
}
