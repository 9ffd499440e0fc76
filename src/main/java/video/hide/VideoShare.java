/*
 * Wraps the path in a new MediaItem that has only its path set, then shares it as a one-item list,
 * so ShareUtil sends a single stream.
 */
package video.hide;

import android.app.Activity;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Collections;

import videoutil.ShareUtil;

/** Shares one video file. */
public class VideoShare {

    public static void share(Activity activity, String path) {
        MediaItem item = new MediaItem();
        item.setPath(path);
        ShareUtil.share(activity, Collections.singletonList(item));
    }
}
