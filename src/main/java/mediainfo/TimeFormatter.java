package mediainfo;

import java.util.Locale;

/** A time in ms as m:ss.t (tenths), or h:mm:ss.t from one hour on, for picking a cut precisely. */
public class TimeFormatter {

    public static String format(long millis) {
        long t = Math.max(0, millis) / 100;
        long h = t / 36000, m = t / 600 % 60, s = t / 10 % 60, d = t % 10;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d.%d", h, m, s, d) : String.format(Locale.ROOT, "%02d:%02d.%d", m, s, d);
    }
}
