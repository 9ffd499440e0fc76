/*
 * Builds LyricInfo objects from text, a file path or raw bytes. Each source is run through
 * LyricTimingParser, and its state and message are stored on the result. When there is nothing to
 * parse, createStateLyric returns an empty-source LyricInfo that carries only a state.
 * buildHighlightedLyric reads a lyric's raw text and colors its time tags for display.
 */
package app.lyric;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import util.DebugConfig;
import util.FileIoUtil;
import util.FileUtil;

import lyricquery.LyricResult;
import lyricparser.LyricTimingParser;
import lyricparser.ParsedLyric;
import lyricsource.ByteLyricSource;
import lyricsource.EmptyLyricSource;
import lyricsource.FileLyricSource;
import lyricsource.TextLyricSource;
import lyricdata.LyricInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricParser {

    public static LyricInfo createStateLyric(int state) {
        LyricInfo lyric = new LyricInfo(new EmptyLyricSource());
        lyric.setState(state, null);
        return lyric;
    }

    public static CharSequence buildHighlightedLyric(LyricInfo lyric, int color) {
        BufferedReader reader = null;
        try {
            reader = lyric.getSource().openReader();
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Long lines are cut to 512 characters plus " ...", so a 600-character line
                // becomes 516 characters.
                if (line.length() > 512) {
                    line = line.substring(0, 512) + " ...";
                }
                builder.append(line).append("\n");
            }
            String text = builder.toString();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
            // Matches time tags such as [1:23], [12:34.5] and [123:45.678]: one to three minute
            // digits, exactly two second digits, and an optional one- to three-digit fraction. A
            // tag like [1:2] is not colored.
            Matcher matcher = Pattern.compile("\\[\\d{1,3}:\\d{2}(\\.\\d{1,3})?]").matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spanBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spanBuilder;
        } catch (IOException e) {
            DebugConfig.logError("IOUtil", e);
            return null;
        } finally {
            FileIoUtil.closeQuietly(reader);
        }
    }

    public static LyricInfo createFromText(LyricResult<String> result) {
        // Null or empty content makes a state-only lyric: status -1 or -2 becomes state 2, and any
        // other status becomes state 3.
        if (TextUtils.isEmpty(result.content)) {
            int state;
            switch (result.status) {
                case -1:
                case -2:
                    state = 2;
                    break;
                default:
                    state = 3;
                    break;
            }
            return createStateLyric(state);
        }
        LyricInfo lyric = new LyricInfo(new TextLyricSource(result.content));
        ParsedLyric parsed = new LyricTimingParser().parse(lyric.getSource());
        lyric.setState(parsed.getState(), parsed.getMessage());
        return lyric;
    }

    public static LyricInfo createFromPath(String path) {
        // A missing file gives state 3, the same state createFromText uses for empty content with
        // other statuses.
        if (!FileUtil.exists(path))
            return createStateLyric(3);
        LyricInfo lyric = new LyricInfo(new FileLyricSource(path));
        ParsedLyric parsed = new LyricTimingParser().parse(lyric.getSource());
        lyric.setState(parsed.getState(), parsed.getMessage());
        return lyric;
    }

    public static LyricInfo createFromBytes(byte[] data, String encoding) {
        LyricInfo lyric = new LyricInfo(new ByteLyricSource(data, encoding));
        ParsedLyric parsed = new LyricTimingParser().parse(lyric.getSource());
        lyric.setState(parsed.getState(), parsed.getMessage());
        return lyric;
    }
}
