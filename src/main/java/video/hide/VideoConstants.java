/*
 * Holds shared directory paths built from the external storage root, a mutable enabled flag,
 * numeric request codes and intent key strings.
 */
package video.hide;

import android.os.Environment;

public class VideoConstants {
    public static final String cacheDir = Environment.getExternalStorageDirectory() + "/VideoPlayerCache";
    public static final String cutDir = Environment.getExternalStorageDirectory() + "/DCIM/VideoPlayerCut";

    /**
     * This field and the ones below are non-final statics, so any code can change them at runtime.
     */
    public static boolean enabled = false;

    public static int requestCodeDelete = 10003;
    public static int requestCodeRename = 10006;
    public static int requestCodeHide = 10008;
    public static int requestCodeOther = 10009;
    public static int requestCodeUnhide = 10010;

    // 隐藏媒体相关
    public static String keyHideMedia = "intent_key_hide_media";
    public static String keyHideMedias = "intent_key_hide_medias";
}
