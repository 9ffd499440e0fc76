package player;

import com.prisario.mediaplayer.entity.MediaItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.state.PlayModeFilter;

/** The video player's list as the file operations change it; the video lists redraw on notifyDataChanged. */
public class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    public static MediaPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Drops the items from the play list; the video playing among them stops. */
    public PlayListHelper.RemoveResult removeItems(List<MediaItem> items) {
        PlayerManager pm = PlayerManager.getInstance();
        pm.getMediaList().removeAll(items);
        if (pm.getCurrentMediaItem() != null && items.contains(pm.getCurrentMediaItem())) {
            pm.release();
        }
        notifyDataChanged();
        return new PlayListHelper.RemoveResult(true);
    }

    public void notifyDataChanged() {
        EventBus.getDefault().post(PlayModeFilter.of(1, -1));
    }

    public void updateItem(MediaItem item, PlayListHelper.ItemUpdater<MediaItem> updater) {
        for (MediaItem target : PlayerManager.getInstance().getMediaList()) {
            if (target.equals(item)) {
                updater.update(target, item);
            }
        }
    }

    public void updateItems(List<MediaItem> items, PlayListHelper.ItemUpdater<MediaItem> updater) {
        for (MediaItem item : items) {
            updateItem(item, updater);
        }
    }
}
