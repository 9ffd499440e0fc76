/*
 * Finds every SYNC tag in the file. Each tag closes the cue begun by the tag before it and opens a
 * new one, whose text runs to the next tag with br kept as a line break and other markup stripped.
 */
package parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import subtitles.Subtitle;

/** SAMI: each &lt;SYNC Start=ms&gt; shows its text until the next one; "&amp;nbsp;" clears the screen. */
public class SmiParser implements SubtitleParser {
    private static final Pattern SYNC = Pattern.compile("<sync\\s+start\\s*=\\s*\"?(\\d+)\"?[^>]*>", Pattern.CASE_INSENSITIVE);

    @Override
    public Subtitle parse(String path, String charset) {
        String text = TextParsers.read(path, charset);
        if (text == null) {
            return null;
        }
        Subtitle subtitle = new Subtitle();
        Matcher m = SYNC.matcher(text);
        // Stays -1 until the first tag, so text before that tag never becomes a cue.
        long start = -1;
        int from = 0;
        while (true) {
            boolean found = m.find();
            if (start >= 0) {
                String body = text.substring(from, found ? m.start() : text.length());
                body = TextParsers.stripTags(body.replaceAll("(?i)<br\\s*/?>", "\n")).replace("&nbsp;", " ");
                // The last cue has no next tag, so it lasts 5000 ms: one starting at 60000 ends at
                // 65000.
                long end = found ? Long.parseLong(m.group(1)) : start + 5000;
                subtitle.add(start, end, body.replaceAll("(?i)</?body>|</?sami>", ""));
            }
            if (!found) {
                break;
            }
            start = Long.parseLong(m.group(1));
            from = m.end();
        }
        return subtitle.finish();
    }
}
