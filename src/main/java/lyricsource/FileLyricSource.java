package lyricsource;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.lyric.LyricCharsetDetector;

/** A lyric file, read in the charset its bytes show. */
public class FileLyricSource extends LyricSource {

    private final String path;

    public FileLyricSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public BufferedReader openReader() throws IOException {
        String charset = LyricCharsetDetector.detectCharset(path);
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset));
        // a byte order mark decodes to U+FEFF: skip it so the first tag still parses
        reader.mark(1);
        if (reader.read() != 0xFEFF) {
            reader.reset();
        }
        return reader;
    }
}
