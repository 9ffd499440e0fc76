package encoding;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Asks its detectors in the order they were added; the first charset one names wins. */
public class CharsetDetectorChain {

    /** One detector: a charset for these leading bytes, or null when it can't tell. */
    public interface Detector {
        Charset detect(byte[] data);
    }

    private static final int SAMPLE = 64 * 1024;

    private final List<Detector> detectors = new ArrayList<>();

    public static CharsetDetectorChain create() {
        return new CharsetDetectorChain();
    }

    public void add(Detector detector) {
        detectors.add(detector);
    }

    public Charset detect(URL url) throws IOException {
        byte[] data;
        try (InputStream in = url.openStream()) {
            byte[] buffer = new byte[SAMPLE];
            int length = 0, n;
            while (length < SAMPLE && (n = in.read(buffer, length, SAMPLE - length)) > 0) {
                length += n;
            }
            data = Arrays.copyOf(buffer, length);
        }
        for (Detector detector : detectors) {
            Charset charset = detector.detect(data);
            if (charset != null) {
                return charset;
            }
        }
        return null;
    }

    /** True when the bytes decode in this charset without a malformed sequence (a cut tail is allowed). */
    static boolean decodes(byte[] data, Charset charset) {
        try {
            charset.newDecoder().decode(java.nio.ByteBuffer.wrap(data));
            return true;
        } catch (java.nio.charset.CharacterCodingException e) {
            java.nio.charset.CharsetDecoder decoder = charset.newDecoder();
            java.nio.CharBuffer out = java.nio.CharBuffer.allocate((int) Math.ceil(data.length * (double) decoder.maxCharsPerByte()) + 1);
            return data.length == SAMPLE && !decoder.decode(java.nio.ByteBuffer.wrap(data), out, false).isError();
        }
    }
}
