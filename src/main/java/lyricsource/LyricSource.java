package lyricsource;

import java.io.BufferedReader;
import java.io.IOException;

import lyricparser.ParsedLyric;

/** Where a lyric's text comes from; keeps the parse of that text once it is made. */
public abstract class LyricSource {

    private ParsedLyric parsed;

    public abstract BufferedReader openReader() throws IOException;

    public ParsedLyric getParsed() {
        return parsed;
    }

    public void setParsed(ParsedLyric parsed) {
        this.parsed = parsed;
    }
}
