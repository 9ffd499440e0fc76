/*
 * Guesses the text encoding of a lyric file from its path. It runs a detector chain that is built
 * once in the static block, and returns the charset name, or "UTF-8" when nothing is found or
 * detection throws.
 */
package app.lyric;

import encoding.BomDetector;
import encoding.CharsetDetectorChain;
import encoding.FallbackDetector;
import encoding.HeuristicDetector;
import encoding.StandardDetector;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;

public class LyricCharsetDetector {

    private static final CharsetDetectorChain detector;

    static {
        // Detectors are added in a fixed order, with the byte-order-mark check first and the
        // fallback last.
        detector = CharsetDetectorChain.create();
        detector.add(BomDetector.getInstance());
        detector.add(StandardDetector.getInstance());
        detector.add(new HeuristicDetector(false));
        detector.add(FallbackDetector.getInstance());
    }

    public static String detectCharset(String path) {
        try {
            // The path is turned into a file URL because the chain's detect takes a URL.
            URL url = new File(path).toURI().toURL();
            Charset charset = detector.detect(url);
            return charset != null ? charset.name() : "UTF-8";
        } catch (Exception e) {
            e.printStackTrace();
            return "UTF-8";
        }
    }

}
