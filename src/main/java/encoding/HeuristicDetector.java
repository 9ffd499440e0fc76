package encoding;

import java.nio.charset.Charset;

/**
 * For text that isn't UTF-8: the first legacy multi-byte charset the bytes decode in. Lyric files
 * outside UTF-8 are mostly Chinese (GB18030, Big5), Japanese or Korean.
 */
public class HeuristicDetector implements CharsetDetectorChain.Detector {

    private static final String[] CHARSETS = {"GB18030", "Big5", "Shift_JIS", "EUC-KR"};

    private final boolean verbose;

    public HeuristicDetector(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Charset detect(byte[] data) {
        for (String name : CHARSETS) {
            if (Charset.isSupported(name) && CharsetDetectorChain.decodes(data, Charset.forName(name))) {
                if (verbose) {
                    System.out.println("HeuristicDetector: " + name);
                }
                return Charset.forName(name);
            }
        }
        return null;
    }
}
