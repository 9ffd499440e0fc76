/*
 * A shared, stateless detector whose detect ignores the bytes and returns ISO-8859-1, a charset
 * that maps every byte value to a character.
 */
package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The last resort: ISO-8859-1, which reads any bytes. */
public class FallbackDetector implements CharsetDetectorChain.Detector {

    private static final FallbackDetector INSTANCE = new FallbackDetector();

    public static FallbackDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detect(byte[] data) {
        return StandardCharsets.ISO_8859_1;
    }
}
