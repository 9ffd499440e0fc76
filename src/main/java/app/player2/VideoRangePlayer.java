/*
 * Lets a caller prepare a MediaItem, attach a surface, then play, pause or seek inside a trimmed
 * range, with progress pushed to a PlayerListener. prepare fills the item's duration and video
 * size, then sets rangeEnd to the full duration. While playing, the main-thread handler polls the
 * position every 500 ms and jumps back to rangeStart, paused, once rangeEnd is reached. Each
 * failure goes through releaseOnError, which drops the player and reports a code, 5 for
 * exceptions.
 */
package app.player2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import datasource.MediaSourceHelper;

import util.DebugConfig;
import util.MainThreadHelper;

import executor.BackgroundExecutor;

import task.TaskExecutor;


/**
 * Plays one MediaPlayer only between rangeStart and rangeEnd, in the same milliseconds as
 * MediaPlayer positions. Player calls run as TaskExecutor tasks. Listener callbacks run on the
 * main thread, reposted there when they come from the player's worker.
 */
public class VideoRangePlayer implements MediaPlayer.OnCompletionListener {

    // Tracks progress while playing and stops at the end of the range
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Ticks only while playing. A position at or past rangeEnd is clamped to it and reported,
        // then seekAndPlay(rangeStart, false) pauses and its notifyPlayingChanged(false) removes
        // pending ticks. Otherwise the next tick comes 500 ms later. For example, rangeEnd 8000
        // and position 8120 reports 8000 and rewinds.
        @Override
        public void handleMessage(Message msg) {
            if (isPlaying()) {
                int position = getCurrentPosition();
                if (position >= rangeEnd) {
                    position = rangeEnd;
                    seekAndPlay(rangeStart, false);
                } else {
                    sendEmptyMessageDelayed(0, 500);
                }
                notifyProgress(position);
            }
        }
    };

    /**
     * Tags for each TaskExecutor.Task. prepare and release use AFTER_PREPARED, play and pause
     * AFTER_PREPARED_PLAY, the seeks AFTER_PREPARED_SEEK, and setDisplay passes -1.
     */
    private interface Executed {
        int AFTER_PREPARED = 1;
        int AFTER_PREPARED_PLAY = 2;
        int AFTER_PREPARED_SEEK = 3;
    }

    private PlayerListener listener;
    private TaskExecutor executor = new TaskExecutor();
    private MediaPlayer player;
    /**
     * Milliseconds, 0 until preparation completes.
     */
    private int rangeEnd;
    private int rangeStart;
    /**
     * Set only after a successful prepare and cleared by release and releaseOnError. The play,
     * pause, seek and position calls check it before touching the player.
     */
    private boolean prepared;

    public VideoRangePlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    /**
     * Like the other notify methods, reposts itself to the main thread when called elsewhere, so
     * listener calls and handler work run only there.
     */
    private void notifyMediaPrepared(final MediaItem item) {
        if (BackgroundExecutor.isMainThread()) {
            if (listener != null) {
                listener.onMediaPrepared(item);
            }
            // Assigned after the listener returns, so a rangeEnd set from inside onMediaPrepared
            // is replaced by the full duration.
            rangeEnd = item.getDuration();
        } else {
            // Not on the main thread: run there.
            MainThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyMediaPrepared(item);
                }
            });
        }
    }

    private void notifyProgress(final int progress) {
        if (BackgroundExecutor.isMainThread()) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        } else {
            MainThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyProgress(progress);
                }
            });
        }
    }

    /**
     * Clears prepared first so later prepared checks stop touching the player. It then releases
     * and drops the player and reports playing false followed by the error code.
     */
    private void releaseOnError(int errorCode) {
        prepared = false;
        if (player != null) {
            player.release();
        }
        player = null;
        notifyPlayingChanged(false);
        notifyErrorSafe(errorCode);
    }

    private void notifyErrorSafe(final int errorCode) {
        if (BackgroundExecutor.isMainThread()) {
            if (listener != null) {
                listener.onError(errorCode);
            }
        } else {
            // The posted lambda comes back through notifyError to this method, now on the main
            // thread.
            MainThreadHelper.getInstance().post(() -> notifyError(errorCode));
        }
    }

    private void notifyError(int errorCode) {
        notifyErrorSafe(errorCode);
    }

    /**
     * Also starts or stops the progress ticks. Pending ticks are always removed, and a fresh one
     * is sent at once only when playing becomes true.
     */
    private void notifyPlayingChanged(final boolean playing) {
        if (BackgroundExecutor.isMainThread()) {
            handler.removeMessages(0);
            if (playing) {
                handler.sendEmptyMessage(0);
            }
            if (listener != null) {
                listener.onPlayingChanged(playing);
            }
        } else {
            MainThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyPlayingChanged(playing);
                }
            });
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * MediaSourceHelper returns 0 for success; any other code is passed straight to
     * releaseOnError. prepare() blocks until ready, which is why it runs inside an executor task.
     */
    public void prepare(final MediaItem item) {
        executor.execute(new TaskExecutor.Task(Executed.AFTER_PREPARED, new Runnable() {
            @Override
            public void run() {
                try {
                    int errorCode = MediaSourceHelper.setDataSource(player, item);
                    if (errorCode == 0) {
                        player.prepare();
                        // The item is filled in before prepared is set and the listener is told,
                        // so onMediaPrepared sees the real duration and size.
                        item.setDuration(player.getDuration());
                        item.setWidth(player.getVideoWidth());
                        item.setHeight(player.getVideoHeight());
                        prepared = true;
                        notifyMediaPrepared(item);
                    } else {
                        releaseOnError(errorCode);
                    }
                } catch (Exception e) {
                    DebugConfig.logError("VideoRangePlayer", e);
                    releaseOnError(5);
                }
            }
        }));
    }

    public void setDisplay(final SurfaceHolder holder) {
        executor.execute(new TaskExecutor.Task(-1, new Runnable() {
            @Override
            public void run() {
                try {
                    player.setDisplay(holder);
                } catch (Exception e) {
                    releaseOnError(5);
                }
            }
        }));
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    /**
     * seekTo queues a pause before the seek, so setting the start also stops playback. The new
     * start is reported as progress right away instead of waiting for a tick.
     */
    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
        seekTo(rangeStart);
        notifyProgress(rangeStart);
    }

    /**
     * Returns 0 before prepare. A player exception releases the player through releaseOnError and
     * also returns 0.
     */
    public int getCurrentPosition() {
        try {
            return isPrepared() ? player.getCurrentPosition() : 0;
        } catch (Exception e) {
            DebugConfig.logError("VideoRangePlayer", e);
            releaseOnError(5);
        }
        return 0;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public boolean isPlaying() {
        try {
            return isPrepared() && player.isPlaying();
        } catch (Exception e) {
            DebugConfig.logError("VideoRangePlayer", e);
            releaseOnError(5);
        }
        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Runs when the media itself ends before rangeEnd stopped it. Pauses and rewinds to rangeStart
     * as queued tasks, and notifyPlayingChanged(false) stops the ticks.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        pause();
        seekTo(rangeStart);
        notifyPlayingChanged(false);
    }

    /**
     * Pauses and notifies only when actually playing, so pausing a stopped or unprepared player
     * does nothing.
     */
    public void pause() {
        executor.execute(new TaskExecutor.Task(Executed.AFTER_PREPARED_PLAY, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPlaying()) {
                        player.pause();
                        notifyPlayingChanged(false);
                    }
                } catch (Exception e) {
                    DebugConfig.logError("VideoRangePlayer", e);
                    releaseOnError(5);
                }
            }
        }));
    }

    public void play() {
        executor.execute(new TaskExecutor.Task(Executed.AFTER_PREPARED_PLAY, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        player.start();
                        notifyPlayingChanged(true);
                    }
                } catch (Exception e) {
                    DebugConfig.logError("VideoRangePlayer", e);
                    releaseOnError(5);
                }
            }
        }));
    }

    /**
     * Decides from isPlaying at call time; the chosen play or pause then runs as a queued task.
     */
    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Clears prepared at once, before the queued task runs, so tasks still waiting see an
     * unprepared player and skip their work. The pause() inside only queues one more task, which
     * finds prepared false and does nothing.
     */
    public void release() {
        prepared = false;
        executor.execute(new TaskExecutor.Task(Executed.AFTER_PREPARED, new Runnable() {
            @Override
            public void run() {
                try {
                    pause();
                    player.release();
                } catch (Exception e) {
                    DebugConfig.logError("VideoRangePlayer", e);
                }
            }
        }));
    }

    /**
     * Always queues a pause before the seek, so seeking leaves playback paused. seekAndPlay is the
     * way to seek and keep playing.
     */
    public void seekTo(final int position) {
        pause();
        executor.execute(new TaskExecutor.Task(Executed.AFTER_PREPARED_SEEK, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        player.seekTo(position);
                    }
                } catch (Exception e) {
                    DebugConfig.logError("VideoRangePlayer", e);
                    releaseOnError(5);
                }
            }
        }));
    }

    /**
     * Pauses if needed, seeks, and starts only when play is true. play is then reported as the new
     * playing state, which restarts or stops the progress ticks. Does nothing before prepare.
     */
    public void seekAndPlay(final int position, final boolean play) {
        executor.execute(new TaskExecutor.Task(Executed.AFTER_PREPARED_SEEK, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        if (isPlaying()) {
                            player.pause();
                        }
                        player.seekTo(position);
                        if (play) {
                            player.start();
                        }
                        notifyPlayingChanged(play);
                    }
                } catch (Exception e) {
                    DebugConfig.logError("VideoRangePlayer", e);
                    releaseOnError(5);
                }
            }
        }));
    }

    /**
     * Called on the main thread. onError gets MediaSourceHelper's nonzero code, or 5 for an
     * exception.
     */
    public interface PlayerListener {
        void onMediaPrepared(MediaItem item);

        void onProgress(int progress);

        void onPlayingChanged(boolean playing);

        void onError(int errorCode);
    }
}
