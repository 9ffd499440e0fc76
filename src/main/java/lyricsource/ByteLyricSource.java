/*
 * Reads lyric text from a byte array that is kept by reference, decoding with the given charset
 * name, or UTF-8 when it is null.
 */
package lyricsource;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ByteLyricSource extends LyricSource {

    private final byte[] data;
    private final String encoding;

    public ByteLyricSource(byte[] data, String encoding) {
        this.data = data;
        this.encoding = encoding;
    }

    @Override
    public BufferedReader openReader() throws IOException {
        // An unknown charset name throws an IOException, which the parser turns into EMPTY.
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), encoding == null ? "UTF-8" : encoding));
    }
}
