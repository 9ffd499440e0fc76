package app.music.util;

import android.os.Environment;

/**
 * 应用使用的外部存储目录路径
 *
 * @see Environment#getExternalStorageDirectory()
 */
public class StoragePaths {

    /**
     * 外部存储根目录
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 歌词目录：MusicPlayer/lyrics/
     */
    public static final String lyricsPath = externalStoragePath + "/MusicPlayer/lyrics/";

    /**
     * 图片目录：MusicPlayer/images/
     */
    public static final String imagesPath = externalStoragePath + "/MusicPlayer/images/";

    /**
     * 备份目录：MediaPlayerTab/backups/
     */
    public static final String backupsPath = externalStoragePath + "/MediaPlayerTab/backups/";

    /**
     * 皮肤目录：MusicEQTenSkin/skin/
     */
    public static final String skinPath = externalStoragePath + "/MusicEQTenSkin/skin/";

    /**
     * 音乐目录：MediaPlayerTab/musics/
     */
    public static final String musicsPath = externalStoragePath + "/MediaPlayerTab/musics/";
}
