package player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.state.MediaItemHolder;
import database.MediaDatabase;
import display.MediaDisplayEvent;
import output.VideoOutput;
import playerevent.MediaFinishEvent;
import playerevent.MediaPlayCompleteEvent;
import playerevent.MediaPlayStateEvent;
import playerevent.MediaPreparedEvent;
import playerevent.MediaProgressEvent;
import videoutil.VideoPlayHelper;
import window.FloatingWindow;

/**
 * The video player engine: one android.media.MediaPlayer over a list of videos, drawing into the
 * current VideoOutput. Opening an item records it as last played and posts a MediaDisplayEvent so
 * the screens show the video controller; the position is kept on pause and resumed on the next open.
 * States for EventManager: 1 idle, 2 preparing, 3 ready, 4 ended.
 */
public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private final List<MediaItem> mediaList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                long position = getPosition();
                if (isABLoopEnabled() && position >= abEnd) {
                    seekTo(abStart);
                    position = abStart;
                }
                EventBus.getDefault().post(new MediaProgressEvent(position));
                handler.postDelayed(this, 500);
            }
        }
    };
    private MediaPlayer player;
    private MediaItem currentItem;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean error;
    private boolean backgroundPlayback;
    private int playState = 1;
    private long abStart = -1;
    private long abEnd = -1;
    private VideoOutput videoOutput = VideoOutput.background();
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
        rememberPosition();
        releasePlayer();
        currentItem = item;
        playWhenReady = true;
        error = false;
        abStart = abEnd = -1;
        item.setRecentPlayTime(System.currentTimeMillis());
        MediaDatabase.updatePlayInfo(item);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setSurface(videoOutput.getSurface());
        setPlayState(2);
        try {
            player.setDataSource(item.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            error = true;
        }
        EventBus.getDefault().post(MediaItemHolder.of(item));
        EventBus.getDefault().post(MediaDisplayEvent.of(currentItem));
        if (error) {
            EventBus.getDefault().post(MediaPreparedEvent.create(item, true));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        currentItem.setDuration(mp.getDuration());
        if (mp.getVideoWidth() > 0) {
            currentItem.setWidth(mp.getVideoWidth());
            currentItem.setHeight(mp.getVideoHeight());
        }
        if (currentItem.getRememberTime() > 0 && currentItem.getRememberTime() < mp.getDuration()) {
            mp.seekTo(currentItem.getRememberTime());
        }
        setPlayState(3);
        EventBus.getDefault().post(MediaPreparedEvent.create(currentItem, false));
        if (playWhenReady) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MediaItem finished = currentItem;
        boolean hasNext = next();
        finished.setRememberTime(0);
        MediaDatabase.updatePlayInfo(finished);
        if (!hasNext) {
            playWhenReady = false;
            setPlayState(4);
            EventBus.getDefault().post(MediaPlayStateEvent.create(false));
            EventBus.getDefault().post(new MediaPlayCompleteEvent());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        error = true;
        prepared = false;
        setPlayState(1);
        EventBus.getDefault().post(MediaPreparedEvent.create(currentItem, true));
        return true;
    }

    /** Opens the next video of the list; false at its end. */
    public boolean next() {
        int index = mediaList.indexOf(currentItem);
        if (index >= 0 && index < mediaList.size() - 1) {
            open(mediaList.get(index + 1));
            return true;
        }
        return false;
    }

    /** Opens the previous video of the list; false at its start. */
    public boolean previous() {
        int index = mediaList.indexOf(currentItem);
        if (index > 0) {
            open(mediaList.get(index - 1));
            return true;
        }
        return false;
    }

    public void play() {
        playWhenReady = true;
        if (prepared) {
            if (!player.isPlaying()) {
                player.start();
                EventBus.getDefault().post(MediaPlayStateEvent.create(true));
                setPlayState(3);
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
            }
        } else if (player == null && currentItem != null) {
            open(currentItem);
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            rememberPosition();
            EventBus.getDefault().post(MediaPlayStateEvent.create(false));
            setPlayState(3);
        }
    }

    private void rememberPosition() {
        // A video played to its end (state 4) keeps the 0 set at its completion.
        if (prepared && currentItem != null && playState != 4) {
            currentItem.setRememberTime(player.getCurrentPosition());
            MediaDatabase.updatePlayInfo(currentItem);
        }
    }

    private void setPlayState(int state) {
        playState = state;
        EventManager.getInstance().notifyStateChanged(state, getPosition());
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

    public int getPlayState() {
        return playState;
    }

    public boolean hasError() {
        return error;
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
            EventBus.getDefault().post(new MediaProgressEvent(position));
        }
    }

    public long getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Sets point A, then point B (the loop runs between them), then clears the loop. */
    public void toggleABPoint() {
        if (abStart < 0) {
            abStart = getPosition();
        } else if (abEnd < 0 && getPosition() > abStart) {
            abEnd = getPosition();
        } else {
            abStart = abEnd = -1;
        }
    }

    public long getABStart() {
        return abStart;
    }

    public long getABEnd() {
        return abEnd;
    }

    public boolean isABLoopEnabled() {
        return abStart >= 0 && abEnd > abStart;
    }

    /** The play list itself (file operations change it). */
    public List<MediaItem> getMediaList() {
        return mediaList;
    }

    public MediaItem getCurrentMediaItem() {
        return currentItem;
    }

    /** The video loaded in the player, or null when none is. */
    public MediaItem getPlayingItem() {
        return currentItem;
    }

    public VideoOutput getVideoOutput() {
        return videoOutput;
    }

    /** Draws into this output from now on; an output other than the screen closes the player screen. */
    public void setVideoOutput(VideoOutput output) {
        boolean changed = output.getType() != videoOutput.getType();
        videoOutput = output;
        backgroundPlayback = output.getType() == 0;
        refreshPlayback();
        if (changed && currentItem != null) {
            EventBus.getDefault().post(MediaDisplayEvent.of(currentItem));
        }
    }

    /** The video lists and the player's list reload from the library. */
    public void refreshMediaList() {
        MediaPlayerManager.getInstance().notifyDataChanged();
    }

    /** Hands the player the current output's surface again. */
    public void refreshPlayback() {
        if (player != null) {
            player.setSurface(videoOutput.getSurface());
        }
    }

    /** Moves the playing video into a small window over other apps (the overlay permission is granted). */
    public void startFloatingPlay() {
        if (currentItem != null) {
            FloatingWindow.show();
        }
    }

    public boolean isBackgroundPlayback() {
        return backgroundPlayback;
    }

    /** True while the video only sounds (played as audio). */
    public void setBackgroundPlayback(boolean backgroundPlayback) {
        this.backgroundPlayback = backgroundPlayback;
        if (backgroundPlayback) {
            videoOutput = VideoOutput.background();
            refreshPlayback();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /** Stops and forgets the video; the screens go back to the music bar. */
    public void release() {
        rememberPosition();
        releasePlayer();
        currentItem = null;
        backgroundPlayback = false;
        videoOutput = VideoOutput.background();
        setPlayState(1);
        FloatingWindow.dismiss();
        EventBus.getDefault().post(new MediaFinishEvent());
        EventBus.getDefault().post(MediaDisplayEvent.of(null));
    }
}
