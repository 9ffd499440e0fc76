package video.hide;

import android.app.Activity;
import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import database.MediaDatabase;
import media.video.music.musicplayer.R;

/** Videos handed to the app from outside: opened by path or shared to it. */
public class ShareIntentUtil {

    public static boolean isShareAction(Intent intent) {
        return Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction());
    }

    public static boolean isShareIntent(Intent intent) {
        return intent != null && isShareAction(intent) && hasVideoData(intent);
    }

    public static boolean hasVideoData(Intent intent) {
        return intent.getType() != null && intent.getType().startsWith("video/") && intent.hasExtra(Intent.EXTRA_STREAM);
    }

    /** With false, the share action is taken off the intent so it is not handled twice. */
    public static void markHandled(Intent intent, boolean handled) {
        if (!handled) {
            intent.setAction(null);
        }
    }

    /** With false, the shared stream is taken off the intent. */
    public static void markConsumed(Intent intent, boolean consumed) {
        if (!consumed) {
            intent.removeExtra(Intent.EXTRA_STREAM);
        }
    }

    /** The text asking for the video permission; on the way to the settings it says where to grant it. */
    public static String buildRationale(Activity activity, boolean toSettings) {
        return activity.getString(toSettings ? R.string.video_permission_settings : R.string.video_permission_rationale);
    }

    /** Plays the video at the path: the library's row, or one made from the file. */
    public static void openVideo(Activity activity, String path) {
        MediaItem item = null;
        for (MediaItem found : MediaDatabase.queryItems(1, new MediaSet(-1), false)) {
            if (path.equals(found.getPath())) {
                item = found;
            }
        }
        if (item == null) {
            item = new MediaItem();
            item.setPath(path);
            item.setTitle(new File(path).getName());
        }
        List<MediaItem> list = new ArrayList<>();
        list.add(item);
        VideoPlayOpener.doVideoItemClicked(activity, list, item);
    }
}
