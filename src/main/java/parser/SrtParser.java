/*
 * Reads the file and hands it to parseBlocks, which SbvParser and VttParser also call with their
 * own separators; each blank-line block yields at most one cue.
 */
package parser;

import subtitles.Subtitle;

/** SubRip: numbered blocks with "00:00:01,000 --> 00:00:04,000" and their text lines. */
public class SrtParser implements SubtitleParser {

    @Override
    public Subtitle parse(String path, String charset) {
        String text = TextParsers.read(path, charset);
        return text == null ? null : parseBlocks(text, "-->");
    }

    /** Blocks split by blank lines, whose time line holds the separator; used by SRT and WebVTT. */
    static Subtitle parseBlocks(String text, String separator) {
        Subtitle subtitle = new Subtitle();
        // Carriage returns are removed first so CRLF and LF files split alike.
        for (String block : text.replace("\r", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                // The first line holding the separator is the time line; earlier lines, such as a
                // cue number, are skipped, and all later lines are text.
                int at = lines[i].indexOf(separator);
                if (at < 0) {
                    continue;
                }
                long start = TextParsers.clock(lines[i].substring(0, at));
                // Only the first word after the separator is the end time, so WebVTT cue settings
                // are dropped.
                String endPart = lines[i].substring(at + separator.length()).trim().split("\\s+")[0];
                long end = TextParsers.clock(endPart);
                StringBuilder sb = new StringBuilder();
                for (int j = i + 1; j < lines.length; j++) {
                    sb.append(j > i + 1 ? "\n" : "").append(TextParsers.stripTags(lines[j]));
                }
                // A start that is not a clock time (-1) skips the block.
                if (start >= 0) {
                    subtitle.add(start, end, sb.toString());
                }
                break;
            }
        }
        return subtitle.finish();
    }
}
