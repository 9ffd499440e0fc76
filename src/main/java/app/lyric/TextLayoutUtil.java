package app.lyric;

import android.graphics.Paint;

import java.util.List;

public class TextLayoutUtil {

    /**
     * Splits text at its line breaks and wraps each part to maxWidth, adding the lines to out. With
     * atSpaces a wrap goes back to the last space of the line when there is one.
     */
    public static void splitLines(Paint paint, String text, int maxWidth, List<String> out, boolean atSpaces) {
        if (text == null) {
            return;
        }
        for (String part : text.split("\n")) {
            int start = 0;
            while (start < part.length()) {
                int end = start + 1;
                while (end < part.length() && paint.measureText(part, start, end + 1) <= maxWidth) {
                    end++;
                }
                if (end < part.length() && atSpaces) {
                    int space = part.lastIndexOf(' ', end);
                    if (space > start) {
                        end = space + 1;
                    }
                }
                out.add(part.substring(start, end).trim());
                start = end;
            }
        }
    }
}
