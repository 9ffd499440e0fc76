/*
 * Sets the data source of an extractor, a metadata retriever or a player for a Music item by one
 * shared rule. On Android R and later, a MediaStore track whose file path cannot be read directly
 * is opened through its external audio content URI built from the track id. If that attempt
 * throws, the error is logged and the code falls back to the file path. Any failure from the path
 * call goes to the caller.
 */
package app.music.util;

import android.content.ContentUris;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import util.App;
import util.AndroidVersion;
import util.DebugConfig;

import java.io.File;
import java.io.IOException;

public class MediaSourceHelper {

    /**
     * 设置 MediaExtractor 的数据源
     *
     * @param extractor 提取器
     * @param music     音乐对象
     * @throws IOException 如果设置失败
     */
    public static void setExtractorSource(MediaExtractor extractor, Music music) throws IOException {
        // All three conditions must hold; an older system, a track outside MediaStore or a
        // readable file goes straight to the path.
        if (AndroidVersion.isAtLeastR() && music.isInMediaStore() && !new File(music.getPath()).canRead()) {
            try {
                extractor.setDataSource(App.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()),
                        null);
                // Returns so that the path source is not set after the URI source has succeeded.
                return;
            } catch (Exception e) {
                // Logged only; execution continues to the path source below.
                DebugConfig.logError("SoundPlayer", e);
            }
        }
        // Also the fallback after a failed URI attempt, so its IOException reaches the caller.
        extractor.setDataSource(music.getPath());
    }

    /**
     * 设置 MediaMetadataRetriever 的数据源
     *
     * @param retriever 元数据检索器
     * @param music     音乐对象
     */
    public static void setRetrieverSource(MediaMetadataRetriever retriever, Music music) {
        if (AndroidVersion.isAtLeastR() && music.isInMediaStore() && !new File(music.getPath()).canRead()) {
            try {
                retriever.setDataSource(App.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                return;
            } catch (Exception e) {
                DebugConfig.logError("SoundPlayer", e);
            }
        }
        retriever.setDataSource(music.getPath());
    }

    /**
     * 设置 MediaPlayer 的数据源
     *
     * @param player MediaPlayer 实例
     * @param music  音乐对象
     * @throws IOException 如果设置失败
     */
    public static void setPlayerSource(MediaPlayer player, Music music) throws IOException {
        if (AndroidVersion.isAtLeastR() && music.isInMediaStore() && !new File(music.getPath()).canRead()) {
            try {
                player.setDataSource(App.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                return;
            } catch (Exception e) {
                DebugConfig.logError("SoundPlayer", e);
            }
        }
        player.setDataSource(music.getPath());
    }
}
