/*
 * Passes the item as both the whole play list and the starting item, so the player's queue holds
 * only this video.
 */
package videohelper;

import android.app.Activity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;

import java.util.Collections;

/** Plays one video on the player screen. */
public class VideoLauncher {

    public static void launchVideo(Activity activity, MediaItem item) {
        VideoPlayOpener.doVideoItemClicked(activity, Collections.singletonList(item), item);
    }
}
