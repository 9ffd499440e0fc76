/*
 * Starts subtitle loading for a media item on the shared MediaStoreConstants executor; the view
 * variant first binds the item to the SubtitleView and then schedules the same background task.
 */
package app.subtitle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;

import app.media.MediaStoreConstants;

public class SubtitleLoader {

    public static void loadSubtitle(MediaItem mediaItem) {
        MediaStoreConstants.executor.execute(new SubtitleTask(mediaItem));
    }

    public static void loadSubtitleInView(MediaItem mediaItem, SubtitleView subtitleView) {
        subtitleView.setMediaItem(mediaItem);
        MediaStoreConstants.executor.execute(new SubtitleTask(mediaItem));
    }
}
