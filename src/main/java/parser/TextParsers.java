package parser;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the text formats share: reading the file and the clock times. */
class TextParsers {
    private static final Pattern CLOCK = Pattern.compile("(?:(\\d+):)?(\\d{1,2}):(\\d{1,2})(?:[.,](\\d{1,3}))?");

    static String read(String path, String charset) {
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset == null ? "UTF-8" : charset));
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (Exception e) {
            return null;
        }
    }

    /** "h:mm:ss.fff", "mm:ss,ff" and the like in ms; -1 if it is no time. A fraction is read as decimals. */
    static long clock(String s) {
        Matcher m = CLOCK.matcher(s.trim());
        if (!m.matches()) {
            return -1;
        }
        long ms = m.group(4) == null ? 0 : Math.round(Double.parseDouble("0." + m.group(4)) * 1000);
        long h = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
        return ((h * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000 + ms;
    }

    /** Drops markup tags such as &lt;i&gt; or &lt;font&gt;. */
    static String stripTags(String s) {
        return s.replaceAll("<[^>]*>", "");
    }
}
