/*
 * Reads the file as text, follows which section each line is in, takes field positions from the
 * [Events] Format line and turns each Dialogue line there into a cue timed by TextParsers.clock.
 */
package parser;

import subtitles.Subtitle;

/**
 * Advanced SubStation Alpha / SSA: the [Events] "Format:" line names the fields of each "Dialogue:"
 * line, whose last field, the text, may hold commas; {override} blocks are dropped and \N breaks a line.
 */
public class AssParser implements SubtitleParser {

    @Override
    public Subtitle parse(String path, String charset) {
        String text = TextParsers.read(path, charset);
        if (text == null) {
            return null;
        }
        Subtitle subtitle = new Subtitle();
        boolean events = false;
        // Defaults fit the common ten-field layout, with Start second, End third and Text last,
        // until a Format line gives the real order.
        int startIndex = 1, endIndex = 2, textIndex = 9, count = 10;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("[")) {
                events = line.equalsIgnoreCase("[Events]");
            } else if (events && line.startsWith("Format:")) {
                String[] fields = line.substring(7).split(",");
                count = fields.length;
                for (int i = 0; i < fields.length; i++) {
                    String f = fields[i].trim();
                    if (f.equalsIgnoreCase("Start")) startIndex = i;
                    if (f.equalsIgnoreCase("End")) endIndex = i;
                    if (f.equalsIgnoreCase("Text")) textIndex = i;
                }
            } else if (events && line.startsWith("Dialogue:")) {
                // The split limit of count keeps the commas of the last field, the text, inside
                // it; a line with fewer fields is skipped.
                String[] values = line.substring(9).split(",", count);
                if (values.length == count) {
                    // Override blocks such as {\i1} are removed before \N and \n become line
                    // breaks.
                    String cue = values[textIndex].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").replace("\\n", "\n");
                    subtitle.add(TextParsers.clock(values[startIndex]), TextParsers.clock(values[endIndex]), cue);
                }
            }
        }
        return subtitle.finish();
    }
}
