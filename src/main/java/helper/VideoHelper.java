package helper;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.List;

import database.MediaDatabase;

public class VideoHelper {

    /** The private videos (safe box) entry is offered. */
    public static boolean isPrivateVideoEnabled() {
        return true;
    }

    /** The list a video is played in: the videos of its folder. */
    public static List<MediaItem> getPlaylist(MediaItem item) {
        return MediaDatabase.queryItems(1, new MediaSet(-6, new File(item.getPath()).getParent()), true);
    }
}
