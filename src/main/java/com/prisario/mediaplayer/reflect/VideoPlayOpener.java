/*
 * Hands a list and the chosen item to the PlayerManager singleton and chooses between on-screen
 * and background playback. The background flag is set before the list. Only the on-screen path
 * launches VideoPlayActivity, and the index and last-play variants delegate to it.
 */
package com.prisario.mediaplayer.reflect;

import android.app.Activity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.List;

import player.PlayerManager;

/** Starts a video from a list: on the player screen, or as audio in the background. */
public class VideoPlayOpener {

    public static void doVideoItemClicked(Activity activity, List<MediaItem> list, MediaItem item) {
        PlayerManager.getInstance().setBackgroundPlayback(false);
        PlayerManager.getInstance().setMediaList(list, item);
        VideoPlayActivity.launch(activity, true);
    }

    public static void doVideoItemClicked(Activity activity, List<MediaItem> list, int index) {
        // The index must lie within the list, since list.get throws otherwise.
        doVideoItemClicked(activity, list, list.get(index));
    }

    public static void doVideoAsAudioClicked(Activity activity, List<MediaItem> list, MediaItem item) {
        // Nothing is launched here; playback is left to PlayerManager in background mode.
        PlayerManager.getInstance().setBackgroundPlayback(true);
        PlayerManager.getInstance().setMediaList(list, item);
    }

    public static void doLastPlayClicked(Activity activity, List<MediaItem> list, MediaItem item) {
        doVideoItemClicked(activity, list, item);
    }
}
