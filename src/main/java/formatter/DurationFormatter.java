package formatter;

import util.MusicTextFormatter;

/** A video's length as m:ss or h:mm:ss. */
public class DurationFormatter {

    public static String format(long millis) {
        return MusicTextFormatter.formatDuration(millis);
    }
}
