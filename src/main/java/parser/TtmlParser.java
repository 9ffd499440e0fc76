/*
 * Walks the XML events of the file. A p start tag reads its times and opens a text buffer, text
 * and br events fill it, and the p end tag adds the cue. The buffer is null outside a p, so text
 * elsewhere is ignored. Any read or parse error makes the whole result null.
 */
package parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;

import subtitles.Subtitle;

/**
 * TTML: each &lt;p begin end|dur&gt; is a cue; times are clock values ("00:00:01.500", frames
 * after a third colon at 25 per second) or offsets ("1.5s", "1500ms", "90m", "1h"); &lt;br/&gt; breaks a line.
 */
public class TtmlParser implements SubtitleParser {

    @Override
    public Subtitle parse(String path, String charset) {
        Subtitle subtitle = new Subtitle();
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, charset);
            long start = -1, end = -1;
            StringBuilder text = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                String name = xml.getName();
                if (event == XmlPullParser.START_TAG && "p".equals(name)) {
                    start = time(xml.getAttributeValue(null, "begin"));
                    String dur = xml.getAttributeValue(null, "dur");
                    // A dur counts from begin: begin "1s" with dur "2.5s" ends at 3500 ms.
                    end = dur != null ? start + time(dur) : time(xml.getAttributeValue(null, "end"));
                    text = new StringBuilder();
                } else if (event == XmlPullParser.START_TAG && "br".equals(name) && text != null) {
                    text.append('\n');
                } else if (event == XmlPullParser.TEXT && text != null) {
                    // Runs of whitespace, source line breaks included, become one space; only br
                    // breaks a line.
                    text.append(xml.getText().replaceAll("\\s+", " "));
                } else if (event == XmlPullParser.END_TAG && "p".equals(name) && text != null) {
                    // A p whose begin can't be read (-1) adds no cue.
                    if (start >= 0) {
                        subtitle.add(start, end, text.toString());
                    }
                    text = null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return subtitle.finish();
    }

    static long time(String s) {
        if (s == null) {
            return -1;
        }
        s = s.trim();
        try {
            // "ms" is tested before "s", since "1500ms" also ends in s.
            if (s.endsWith("ms")) return Math.round(Double.parseDouble(s.substring(0, s.length() - 2)));
            if (s.endsWith("s")) return Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * 1000);
            if (s.endsWith("m")) return Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * 60000);
            if (s.endsWith("h")) return Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * 3600000);
        } catch (NumberFormatException e) {
            return -1;
        }
        // With no unit suffix the value is a clock time, where a fourth part counts frames of 40
        // ms: "00:00:01:05" is 1000 + 200 = 1200 ms.
        String[] p = s.split(":");
        if (p.length == 4) {
            long t = TextParsers.clock(p[0] + ":" + p[1] + ":" + p[2]);
            return t < 0 ? -1 : t + Long.parseLong(p[3]) * 40;
        }
        return TextParsers.clock(s);
    }
}
