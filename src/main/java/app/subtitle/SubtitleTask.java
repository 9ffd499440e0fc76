/*
 * Finds and parses the subtitle for one media item on a background thread and posts the result,
 * which may be null, as a SubtitleLoadedEvent. A static map from lowercase file extension to
 * parser drives both format detection and the lists of supported types. run uses the item's
 * subtitle path when that file exists; otherwise it probes for a file beside the media that has
 * the same base name and one of the known extensions. The extension picks the parser, and run
 * passes it a detected charset.
 */
package app.subtitle;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import subtitles.Subtitle;

import events.SubtitleLoadedEvent;

import parser.AssParser;
import parser.DfxpParser;
import parser.SbvParser;
import parser.SmiParser;
import parser.SrtParser;
import parser.StlParser;
import parser.SubtitleParser;
import parser.TtmlParser;
import parser.VttParser;
import parser.XmlParser;

import util.FileUtil;

import app.lyric.LyricCharsetDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubtitleTask implements Runnable{
    private MediaItem mediaItem;
    /**
     * Shared by all tasks; HashMap iteration order decides which sibling file wins when several
     * exist.
     */
    public static final HashMap<String, SubtitleParser> parsers ;
    static {
        Log.d("adada", "static initializer: ");

        parsers = new HashMap<>();
        parsers.put("srt", new SrtParser());
        parsers.put("ass", new AssParser());
        parsers.put("ssa", new AssParser());
        parsers.put("ttml", new TtmlParser());
        parsers.put("stl", new StlParser());
        parsers.put("vtt", new VttParser());
        parsers.put("sbv", new SbvParser());
        parsers.put("smi", new SmiParser());
        parsers.put("sami", new SmiParser());
        parsers.put("dfxp", new DfxpParser());
        parsers.put("xml", new XmlParser());

    }
    public SubtitleTask(MediaItem mediaItem) {
        Log.d("adada", "SubtitleTask: ");

        this.mediaItem = mediaItem;
    }

    /**
     * Leaves out "xml" unless justXml is true; for example, false returns the ten other keys.
     */
    public static List<String> getSupportedTypes(boolean justXml) {
        List<String> types = new ArrayList<>();
        for (String key : parsers.keySet()) {
            if ("xml".equals(key) && !justXml) continue;
            types.add(key);
        }
        return types;
    }

    /**
     * Returns null when there is no dot, no separator, or the dot starts the file name; for
     * example, /a/song.mp4 gives /a/song, while /a/.hidden and /a.b/song give null.
     */
    private String stripExtension(String path) {
        int dotIndex = path.lastIndexOf('.');
        int separatorIndex = path.lastIndexOf(File.separatorChar);
        if (dotIndex == -1 || separatorIndex == -1 || dotIndex <= separatorIndex + 1) {
            return null;
        }
        return path.substring(0, dotIndex);
    }
    /**
     * Same filter as getSupportedTypes, with a leading dot added to each key.
     */
    public static List<String> getSupportedSuffixes(boolean justXml) {
        List<String> suffixes = new ArrayList<>();
        for (String key : parsers.keySet()) {
            if ("xml".equals(key) && !justXml) continue;
            suffixes.add("." + key);
        }
        return suffixes;
    }

    private void deliverResult(Subtitle subtitle) {
        EventBus.getDefault().post(new SubtitleLoadedEvent(this.mediaItem, subtitle));
    }

    private Subtitle parseSubtitle(String path, String type) {
        Subtitle subtitle;
        // Lowercasing lets "SRT" find the srt parser; an unknown type gives null.
        SubtitleParser parser = parsers.get(type.toLowerCase());
        if (parser != null) {
            String encoding = LyricCharsetDetector.detectCharset(path);
            subtitle = parser.parse(path, encoding);
        } else {
            subtitle = null;
        }
        return subtitle;
    }

    @Override
    public void run() {
        String subtitlePath = this.mediaItem.getSubtitlePath();
        String type = null;
        if (!FileUtil.exists(subtitlePath)) {
            subtitlePath = null;
            String mediaPath = this.mediaItem.getPath();
            String baseWithoutExt = this.stripExtension(mediaPath);
            // Without a usable base name no sibling file is probed, and the result stays null.
            if (baseWithoutExt != null) {
                // 查找与媒体文件同名的字幕文件
                for (String candidateType : parsers.keySet()) {
                    String candidatePath = baseWithoutExt + "." + candidateType;
                    if (!FileUtil.exists(candidatePath)) continue;
                    type = candidateType;
                    subtitlePath = candidatePath;
                    break;
                }
            }
        } else {
            // The existing file's extension selects the parser.
            type = FileUtil.getExtension(subtitlePath, false);
        }
        // A null subtitle is still delivered when no file, no type or no parser was found, so
        // listeners get an event on every run.
        Subtitle subtitle = TextUtils.isEmpty(type) || subtitlePath == null ? null : this.parseSubtitle(subtitlePath, type);
        deliverResult(subtitle);
    }
}
