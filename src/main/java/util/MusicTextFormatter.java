/*
 * Formats playback durations and dates as text.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MusicTextFormatter {

    private MusicTextFormatter() {
    }

    /** Milliseconds as m:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(long millis) {
        // Negative input counts as zero. For example, 3725000 ms is 3725 s, shown as "1:02:05",
        // and 65000 ms gives "01:05".
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat is built on each call, since one instance is not thread-safe. The
        // device locale decides month and day names.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
