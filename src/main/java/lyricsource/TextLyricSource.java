/*
 * Serves an in-memory string as lyric text, and each openReader call reads it again from the
 * start.
 */
package lyricsource;

import java.io.BufferedReader;
import java.io.StringReader;

public class TextLyricSource extends LyricSource {

    private final String text;

    public TextLyricSource(String text) {
        this.text = text;
    }

    @Override
    public BufferedReader openReader() {
        return new BufferedReader(new StringReader(text));
    }
}
