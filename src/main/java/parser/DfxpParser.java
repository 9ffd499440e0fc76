package parser;

/** DFXP: the first TTML profile, read the same way. */
public class DfxpParser extends TtmlParser {
}
