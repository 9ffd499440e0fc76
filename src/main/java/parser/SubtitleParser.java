package parser;

import subtitles.Subtitle;

/** Reads one subtitle format; one instance serves all threads, and a bad file gives null. */
public interface SubtitleParser {
    Subtitle parse(String path, String charset);
}
