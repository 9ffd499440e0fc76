package parser;

/** Subtitles in a .xml file: the TTML dialect, read the same way. */
public class XmlParser extends TtmlParser {
}
