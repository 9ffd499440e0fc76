package lyricstore;

import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;

import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lyric.LyricCallback;
import app.lyric.LyricParser;
import app.lyric.LyricRequest;
import app.ui2.LrcSearchHelper;
import data.BackgroundTask;
import data.MusicLibrary;
import filemodel.FileItem;
import fileop.FileOperation;
import fileop.FileTask;
import lyricdata.LyricInfo;
import lyricquery.LyricResult;
import playback.control.AudioController;
import search.SearchResult;
import util.FileIoUtil;
import util.MainThreadHelper;

/**
 * Finds, parses and caches the lyric of a song. The flags of load() name the places looked at:
 * FLAG_PATH the song's stored lyric path, FLAG_NEARBY a ".lrc" named after the song beside it or
 * in the lyric folder, FLAG_ONLINE the lyric server (when one is set). A found file is stored as
 * the song's lyric path; when nothing is found "NONE" plus the time is stored, and the song is not
 * looked for again for an hour (LyricRequest.shouldRetry).
 */
public class LyricManager {

    public static final int FLAG_PATH = 1;
    public static final int FLAG_NEARBY = 2;
    public static final int FLAG_ONLINE = 4;

    private static final LyricManager INSTANCE = new LyricManager();

    private final LruCache<LyricRequest, LyricInfo> cache = new LruCache<>(20);

    private final ThreadLocal<Boolean> lookupFailed = new ThreadLocal<>();

    public static LyricManager getInstance() {
        return INSTANCE;
    }

    /** The folder searched for lyric files and where downloaded ones are saved. */
    public static File getLyricFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Lyrics");
    }

    /**
     * Tells the callback the request started, then delivers the lyric on the main thread, from
     * the cache at once or after a load off the main thread, if the callback still wants it.
     */
    public void load(final LyricRequest request, final int flags, final LyricCallback callback) {
        callback.onLyricRequested(request);
        LyricInfo cached = cache.get(request);
        if (cached != null) {
            callback.onLyricLoaded(request, cached);
            return;
        }
        BackgroundTask.execute(() -> {
            final LyricInfo lyric = find(request, flags);
            final boolean failed = Boolean.TRUE.equals(lookupFailed.get());
            lookupFailed.remove();
            MainThreadHelper.getInstance().post(() -> {
                if (!failed) {
                    cache.put(request, lyric);
                }
                if (callback.isCurrentRequest(request)) {
                    callback.onLyricLoaded(request, lyric);
                }
            });
        });
    }

    /** Drops the cached lyric, so the next load reads it again. */
    public void refresh(LyricRequest request) {
        cache.remove(request);
    }

    private LyricInfo find(LyricRequest request, int flags) {
        String path = request.getLyricPath();
        if (path != null && !path.startsWith("NONE")) {
            return (flags & FLAG_PATH) != 0 ? LyricParser.createFromPath(path) : LyricParser.createStateLyric(LyricInfo.NOT_FOUND);
        }
        if (!request.shouldRetry() || (flags & (FLAG_NEARBY | FLAG_ONLINE)) == 0) {
            return LyricParser.createStateLyric(LyricInfo.NOT_FOUND);
        }
        if ((flags & FLAG_NEARBY) != 0) {
            for (File file : candidates(request)) {
                if (file.isFile()) {
                    bind(request, file.getPath());
                    return LyricParser.createFromPath(file.getPath());
                }
            }
        }
        if ((flags & FLAG_ONLINE) != 0) {
            SearchResult<String> result = LrcSearchHelper.createSearchResult(request.getMusicTitle(), request.getMusicArtist(), 0);
            if (result.status < 0) {
                // a failed lookup is not remembered: the next load asks again
                lookupFailed.set(Boolean.TRUE);
                return LyricParser.createFromText(new LyricResult<String>(null, result.status));
            }
            if (!result.items.isEmpty()) {
                String saved = save(request.getMusicTitle(), result.items.get(0));
                if (saved != null) {
                    bind(request, saved);
                }
                return LyricParser.createFromText(new LyricResult<>(result.items.get(0), 0));
            }
        }
        bind(request, "NONE" + System.currentTimeMillis());
        return LyricParser.createStateLyric(LyricInfo.NOT_FOUND);
    }

    /** Stores the lyric path found for a library song, in the library and in the player's copies. */
    private static void bind(LyricRequest request, String path) {
        if (request.getMusicId() == -1) {
            return;
        }
        MusicLibrary.getInstance().updateMusicPath(request.getMusicId(), path);
        Music music = new Music(request.getMusicId());
        music.setLyricPath(path);
        AudioController.getInstance().updateMusicWith(music, (target, source) -> target.setLyricPath(source.getLyricPath()), null);
    }

    /** "<song file name>.lrc" and "<title>.lrc" beside the song, then both in the lyric folder. */
    private static List<File> candidates(LyricRequest request) {
        List<String> names = new ArrayList<>();
        if (request.getMusicPath() != null) {
            String name = new File(request.getMusicPath()).getName();
            int dot = name.lastIndexOf('.');
            names.add((dot > 0 ? name.substring(0, dot) : name) + ".lrc");
        }
        if (!TextUtils.isEmpty(request.getMusicTitle())) {
            names.add(request.getMusicTitle() + ".lrc");
        }
        List<File> files = new ArrayList<>();
        File songFolder = request.getMusicPath() == null ? null : new File(request.getMusicPath()).getParentFile();
        for (File folder : new File[]{songFolder, getLyricFolder()}) {
            if (folder != null) {
                for (String name : names) {
                    files.add(new File(folder, name));
                }
            }
        }
        return files;
    }

    /** Saves lyric text as "<title>.lrc" in the lyric folder; the path, or null when it fails. */
    public static String save(String title, String text) {
        File folder = getLyricFolder();
        String name = TextUtils.isEmpty(title) ? "lyric" : title.replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(folder, name + ".lrc");
        if ((folder.isDirectory() || folder.mkdirs()) && FileIoUtil.writeString(text, file, false)) {
            return file.getPath();
        }
        return null;
    }

    public static void deleteLyric(LyricFile lyricFile, FileOperation.Callback callback) {
        FileOperation.execute(Collections.<FileTask<? extends FileItem>>singletonList(new FileTask<>(lyricFile, null)), callback);
    }

    public static void renameLyric(LyricFile lyricFile, String newPath, FileOperation.Callback callback) {
        FileOperation.execute(Collections.<FileTask<? extends FileItem>>singletonList(new FileTask<>(lyricFile, newPath)), callback);
    }
}
