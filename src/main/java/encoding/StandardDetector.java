/*
 * A shared, stateless detector that picks UTF-8 when CharsetDetectorChain.decodes accepts the
 * bytes in that charset, and otherwise returns null to report no match.
 */
package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** UTF-8 (ASCII included) when the bytes are well-formed UTF-8. */
public class StandardDetector implements CharsetDetectorChain.Detector {

    private static final StandardDetector INSTANCE = new StandardDetector();

    public static StandardDetector getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detect(byte[] data) {
        // Plain ASCII is also well-formed UTF-8, so it is reported as UTF-8 here.
        return CharsetDetectorChain.decodes(data, StandardCharsets.UTF_8) ? StandardCharsets.UTF_8 : null;
    }
}
