/*
 * Guesses the text encoding of a file, given by path, through a shared detector proxy, and falls
 * back to "UTF-8".
 */
package app.media;

import charset.AsciiDetector;
import charset.ChardetDetector;
import charset.DetectorProxy;
import charset.ParsingDetector;
import charset.UnicodeDetector;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;

public class CharsetDetector {
    private static final DetectorProxy detector;

    static {
        detector = DetectorProxy.getInstance();
        detector.add(ChardetDetector.getInstance());
        detector.add(AsciiDetector.getInstance());
        detector.add(new ParsingDetector(false));
        detector.add(UnicodeDetector.getInstance());
    }

    /**
     * The path becomes a file URL. Any exception is printed and, like a null result, yields
     * "UTF-8".
     */
    public static String detectCharset(String str) {
        try {
            Charset s = detector.detectCodepage(new File(str).toURI().toURL());
            if (s != null) {
                return s.name();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UTF-8";
    }
}
