/*
 * Recognises the UTF-8, UTF-16LE and UTF-16BE byte order marks at the start of the data and
 * returns null otherwise, so a chain moves on to its next detector.
 */
package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Names the charset a byte order mark announces. */
public class BomDetector implements CharsetDetectorChain.Detector {

    private static final BomDetector INSTANCE = new BomDetector();

    public static BomDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detect(byte[] d) {
        // Masking with 0xff compares the signed bytes as unsigned values.
        if (d.length >= 3 && (d[0] & 0xff) == 0xEF && (d[1] & 0xff) == 0xBB && (d[2] & 0xff) == 0xBF) {
            return StandardCharsets.UTF_8;
        }
        if (d.length >= 2 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xFE) {
            return StandardCharsets.UTF_16LE;
        }
        if (d.length >= 2 && (d[0] & 0xff) == 0xFE && (d[1] & 0xff) == 0xFF) {
            return StandardCharsets.UTF_16BE;
        }
        return null;
    }
}
