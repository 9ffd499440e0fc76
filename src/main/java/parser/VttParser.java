package parser;

import subtitles.Subtitle;

/** WebVTT: a "WEBVTT" header, then cues like SubRip's with "00:01.000 --> 00:04.000 settings". */
public class VttParser implements SubtitleParser {

    @Override
    public Subtitle parse(String path, String charset) {
        String text = TextParsers.read(path, charset);
        if (text == null || !text.trim().startsWith("WEBVTT")) {
            return null;
        }
        return SrtParser.parseBlocks(text, "-->");
    }
}
