/*
 * Splits the file into lines and makes a cue from each line with three comma-separated parts whose
 * two times both read; lines starting with // or $ are passed over.
 */
package parser;

import subtitles.Subtitle;

/** Spruce STL: "00:00:01:00 , 00:00:04:00 , text" with frames at 25 per second; "|" breaks a line. */
public class StlParser implements SubtitleParser {

    @Override
    public Subtitle parse(String path, String charset) {
        String text = TextParsers.read(path, charset);
        if (text == null) {
            return null;
        }
        Subtitle subtitle = new Subtitle();
        for (String line : text.split("\r?\n")) {
            // The limit of 3 keeps commas inside the text.
            String[] parts = line.split(",", 3);
            if (parts.length == 3 && !line.startsWith("//") && !line.startsWith("$")) {
                long start = time(parts[0]);
                long end = time(parts[1]);
                if (start >= 0 && end >= 0) {
                    subtitle.add(start, end, parts[2].trim().replace("|", "\n"));
                }
            }
        }
        return subtitle.finish();
    }

    private static long time(String s) {
        String[] p = s.trim().split(":");
        // Any other shape gives -1, which skips the line.
        if (p.length != 4) {
            return -1;
        }
        try {
            // Each frame is 40 ms: "00:00:01:12" gives 1000 + 12 * 40 = 1480 ms.
            return ((Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 1000 + Long.parseLong(p[3]) * 40;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
