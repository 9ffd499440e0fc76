/*
 * A source with no text, which parses to an EMPTY lyric with no lines.
 */
package lyricsource;

import java.io.BufferedReader;
import java.io.StringReader;

public class EmptyLyricSource extends LyricSource {

    @Override
    public BufferedReader openReader() {
        return new BufferedReader(new StringReader(""));
    }
}
