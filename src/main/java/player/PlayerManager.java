package player;

import android.media.MediaPlayer;

import com.prisario.mediaplayer.entity.MediaItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import database.MediaDatabase;
import display.MediaDisplayEvent;
import videoutil.VideoPlayHelper;

/**
 * The video player engine: one android.media.MediaPlayer over a list of videos. Opening an item
 * records it as last played and posts a MediaDisplayEvent so the screens show the video controller.
 */
public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private final List<MediaItem> mediaList = new ArrayList<>();
    private MediaPlayer player;
    private MediaItem currentItem;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean error;
    private boolean backgroundPlayback;
    private VideoPlayHelper.PlayInfo playInfo;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    /** Takes the list and opens the item in it; it starts playing once prepared. */
    public void setMediaList(List<MediaItem> items, MediaItem item) {
        mediaList.clear();
        if (items != null) {
            mediaList.addAll(items);
        }
        if (!mediaList.contains(item)) {
            mediaList.add(item);
        }
        open(item);
    }

    private void open(MediaItem item) {
        releasePlayer();
        currentItem = item;
        playWhenReady = true;
        error = false;
        item.setRecentPlayTime(System.currentTimeMillis());
        MediaDatabase.updatePlayInfo(item);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(item.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            error = true;
        }
        EventBus.getDefault().post(MediaDisplayEvent.of(currentItem));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (currentItem.getRememberTime() > 0 && currentItem.getRememberTime() < mp.getDuration()) {
            mp.seekTo(currentItem.getRememberTime());
        }
        if (playWhenReady) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        currentItem.setRememberTime(0);
        MediaDatabase.updatePlayInfo(currentItem);
        int index = mediaList.indexOf(currentItem);
        if (index >= 0 && index < mediaList.size() - 1) {
            open(mediaList.get(index + 1));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        error = true;
        prepared = false;
        return true;
    }

    public void play() {
        playWhenReady = true;
        if (prepared) {
            player.start();
        } else if (player == null && currentItem != null) {
            open(currentItem);
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            currentItem.setRememberTime(player.getCurrentPosition());
            MediaDatabase.updatePlayInfo(currentItem);
        }
    }

    /** The set the next list comes from (its videos are the play list). */
    public void setPlayInfo(VideoPlayHelper.PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isReady() {
        return prepared;
    }

    public boolean hasError() {
        return error;
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    public long getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public MediaItem getCurrentMediaItem() {
        return currentItem;
    }

    /** The video loaded in the player, or null when none is. */
    public MediaItem getPlayingItem() {
        return currentItem;
    }

    public boolean isBackgroundPlayback() {
        return backgroundPlayback;
    }

    /** True while the video only sounds (played as audio). */
    public void setBackgroundPlayback(boolean backgroundPlayback) {
        this.backgroundPlayback = backgroundPlayback;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /** Stops and forgets the video; the screens go back to the music bar. */
    public void release() {
        releasePlayer();
        currentItem = null;
        backgroundPlayback = false;
        EventBus.getDefault().post(MediaDisplayEvent.of(null));
    }
}
