package lyricparser;

import java.util.List;

import lyricdata.LyricInfo;

/** What parsing a lyric gave: a LyricInfo state, a message for failures, and the lines. */
public class ParsedLyric {

    private final int state;
    private final String message;
    private final List<LyricInfo.Line> lines;

    public ParsedLyric(int state, String message, List<LyricInfo.Line> lines) {
        this.state = state;
        this.message = message;
        this.lines = lines;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<LyricInfo.Line> getLines() {
        return lines;
    }
}
