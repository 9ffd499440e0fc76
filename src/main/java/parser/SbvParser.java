package parser;

import subtitles.Subtitle;

/** SubViewer (YouTube): "0:00:01.000,0:00:04.000" followed by the text lines of the cue. */
public class SbvParser implements SubtitleParser {

    @Override
    public Subtitle parse(String path, String charset) {
        String text = TextParsers.read(path, charset);
        return text == null ? null : SrtParser.parseBlocks(text, ",");
    }
}
