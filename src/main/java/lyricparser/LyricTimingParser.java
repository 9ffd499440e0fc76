/*
 * Turns a source's text into a ParsedLyric. parse() stores the result on the LyricSource, so later
 * calls return that result without reading the source again, and a failed read stays cached as
 * EMPTY.
 */
package lyricparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lyricdata.LyricInfo;
import lyricsource.LyricSource;
import util.FileIoUtil;

/**
 * Parses LRC text: "[mm:ss.xx]" tags (several may lead one line) give timed lines, sorted by time;
 * "[offset:ms]" moves them all (a positive offset shows them sooner); other "[key:value]" tags are
 * skipped. Text without time tags gives plain lines. The result is kept on the source.
 */
public class LyricTimingParser {

    /**
     * Minutes have one to three digits, seconds exactly two, and the fraction is optional:
     * "[01:02.5]" gives 1 * 60000 + 2 * 1000 + 500 = 62500 ms.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,3}):(\\d{2})(?:\\.(\\d{1,3}))?]");
    /**
     * The tag must fill the whole trimmed line; a later offset line replaces an earlier one, and
     * it applies to every timed line wherever it appears.
     */
    private static final Pattern OFFSET = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*]", Pattern.CASE_INSENSITIVE);
    /**
     * Keeps metadata lines such as "[ar:...]" out of the plain lines.
     */
    private static final Pattern TAG = Pattern.compile("^\\[[A-Za-z]+:.*]$");

    public ParsedLyric parse(LyricSource source) {
        ParsedLyric parsed = source.getParsed();
        if (parsed == null) {
            parsed = read(source);
            source.setParsed(parsed);
        }
        return parsed;
    }

    private ParsedLyric read(LyricSource source) {
        List<LyricInfo.Line> timed = new ArrayList<>();
        List<LyricInfo.Line> plain = new ArrayList<>();
        long offset = 0;
        BufferedReader reader = null;
        try {
            reader = source.openReader();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                Matcher offsetMatcher = OFFSET.matcher(line);
                if (offsetMatcher.matches()) {
                    offset = Long.parseLong(offsetMatcher.group(1).replace("+", ""));
                    continue;
                }
                Matcher matcher = TIME.matcher(line);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // A tag counts only if it starts where the last one ended, so
                // "[00:01.00][00:05.00]Hi" yields two times, while a tag after the text ends the
                // loop and stays in the text.
                while (matcher.find() && matcher.start() == end) {
                    String fraction = matcher.group(3);
                    // Scales the fraction to milliseconds: ".5", ".50" and ".500" each become 500.
                    long ms = fraction == null ? 0 : Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                    times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + ms);
                    end = matcher.end();
                }
                // The text may be empty; such a line is still kept as a timed line.
                String text = line.substring(end).trim();
                if (!times.isEmpty()) {
                    for (long time : times) {
                        timed.add(new LyricInfo.Line(time, text));
                    }
                } else if (!line.isEmpty() && !TAG.matcher(line).matches()) {
                    plain.add(new LyricInfo.Line(-1, line));
                }
            }
        } catch (IOException e) {
            return new ParsedLyric(LyricInfo.EMPTY, e.getMessage(), Collections.<LyricInfo.Line>emptyList());
        } finally {
            FileIoUtil.closeQuietly(reader);
        }
        if (!timed.isEmpty()) {
            List<LyricInfo.Line> lines = new ArrayList<>(timed.size());
            for (LyricInfo.Line l : timed) {
                // With offset 500, a tag at 300 ms is clamped to 0 rather than going negative.
                lines.add(new LyricInfo.Line(Math.max(0, l.getTime() - offset), l.getText()));
            }
            // a stable sort keeps lines of one time in file order
            Collections.sort(lines, (a, b) -> Long.compare(a.getTime(), b.getTime()));
            return new ParsedLyric(LyricInfo.TIMED, null, lines);
        }
        if (!plain.isEmpty()) {
            return new ParsedLyric(LyricInfo.PLAIN, null, plain);
        }
        return new ParsedLyric(LyricInfo.EMPTY, null, Collections.<LyricInfo.Line>emptyList());
    }
}
