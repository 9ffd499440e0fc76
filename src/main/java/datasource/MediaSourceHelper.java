package datasource;

import android.media.MediaPlayer;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/** Hands a video file to a MediaPlayer: 0 done, 2 the file is not there. */
public class MediaSourceHelper {

    public static int setDataSource(MediaPlayer player, MediaItem item) throws Exception {
        if (item.getPath() == null || !new File(item.getPath()).exists()) {
            return 2;
        }
        player.setDataSource(item.getPath());
        return 0;
    }
}
