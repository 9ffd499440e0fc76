/*
 * Coordinates playback as a lazily created singleton that owns the music queue, the player engine
 * and the listener list, turning commands such as play, skip, enqueue, remove, reorder and
 * favorite into queue operations followed by player calls. Each queue operation returns a
 * MusicQueue.Result, and handleResult turns it into cache clearing, widget refreshes, listener
 * callbacks, a notification update and a metadata broadcast. Many methods that touch the queue or
 * listeners repost themselves to the main thread when called from elsewhere. Engine callbacks
 * arrive through onResult, onProgress and onStateChanged, and onResult drives auto-advance,
 * sleep-timer stops and skipping past failed tracks. A play request made before the saved queue is
 * restored is held in playPending until LastPlayRestorer sets listReady.
 */
package playback.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import queue.MusicState;
import playmode.PlayModeHelper;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;

import app.player.MediaSessionManager;
import app.player.WidgetsHelper;

import util.App;
import util.Callback;
import util.DebugConfig;
import util.FileUtil;
import util.FlagUtils;
import util.ListUtil;
import util.MainThreadHelper;
import util.ObjectUtils;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ui.dialogs.MusicListener;

import media.video.music.musicplayer.R;

import engine.MusicPlayer;
import engine.PlaybackCallback;
import engine.PlaybackResult;

import app.music.util.AppPreferences;
import app.music.util.MusicSetUtil;

import data.BackgroundTask;
import data.MusicLibrary;
import event.PlayModeChanged;
import lyric.LyricsConfig;
import state.PlayStateHelper;
import task.AsyncExecutor;
import task.DelayedTasks;
import audio.PreampListener;
import volume.StereoVolume;

public class AudioController implements PlaybackCallback {

    /**
     * The one controller for the process; getInstance creates it on first use and starts the
     * saved-queue restore at that moment.
     */
    @SuppressLint("StaticFieldLeak")
    private static AudioController instance;

    /**
     * A single shared Runnable, so playAfterDelay, pause and pauseWithoutSlide can remove a
     * pending delayed play by identity before posting a new one or cancelling.
     */
    private final Runnable playAction = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    /**
     * Armed by enableSleepTimer; the next completion seen by onResult then calls stopAfterSong
     * instead of advancing, and cancelPendingActions cancels the timer with a toast.
     */
    private boolean sleepTimerOn;
    /**
     * Set when previous() actually moved the queue; onResult's error skip then calls
     * queue.previous() instead of next(true), so a run of failing tracks keeps moving backward.
     * clearPreviousFlag resets it on a successful completion and on most other track changes.
     */
    private boolean previousRequested;
    /**
     * Added without duplicates by addListener; listener callbacks are made from the main-thread
     * branches of the notify methods.
     */
    private final List<MusicListener> listeners;

    /**
     * Package-private together with queue so LastPlayRestorer can rebuild the list and start the
     * player directly during restore.
     */
    final MusicPlayer player;
    final MusicQueue<Music> queue;
    private final Context context;
    private final WidgetsHelper widgetsHelper;

    /**
     * Cleared by handleResult whenever the queue list changes, and on demand by clearCache.
     */
    private final MusicCache cache;
    private final StatsRecorder statsRecorder;

    /**
     * Becomes true once LastPlayRestorer has run; until then play() only sets playPending, and the
     * restorer calls play() once if it was set.
     */
    boolean listReady;
    boolean playPending;

    /**
     * Callback for updateMusicAlbum. handleResult already calls notifyPlaylistChanged when the
     * list changed, so this notifies only in the other case, giving exactly one onUpdate either
     * way; it always returns true.
     */
    private boolean refreshAfterChange(MusicQueue.Result result) {
        if (!result.isListChanged()) {
            notifyPlaylistChanged();
        }
        return true;
    }

    /**
     * Replaces the queue with musics under MusicState.of(0, 1), then hands the current track to
     * the player with mode 5 if the replay preference is on, else mode 1, even when the current
     * track did not change. The new state is saved and pushed to listeners and widgets only when
     * it differs from the old one; handleResult runs last.
     */
    private void shuffleQueue(List<Music> musics) {
        if (DebugConfig.enabled) Log.d("AudioController", "shuffle");
        MusicState<Music> oldMode = getPlayMode();
        MusicState<Music> newMode = MusicState.of(0, 1);
        MusicQueue.Result result = queue.shuffle(musics, newMode);
        if (result.isMusicChanged()) {
            // A new current track makes the backward-skip direction and any scheduled advance or
            // sleep timer stale, so both are dropped before playing.
            clearPreviousFlag();
            cancelPendingActions();
        }
        if (AppPreferences.getInstance().isReplaySong()) {
            player.playMusic(getCurrentMusic(), 5);
        } else {
            player.playMusic(getCurrentMusic(), 1);
        }
        if (!ObjectUtils.isEqual(oldMode, newMode)) {
            PlayModeHelper.savePlayMode(newMode);
            updateQueueState();
        }
        handleResult(result);
    }

    /**
     * Updater for updateMusicAlbum: copies the album from the id-only probe onto the queue's
     * matching entry.
     */
    private static void copyAlbumName(Music target, Music source) {
        target.setAlbum(source.getAlbum());
    }

    /**
     * Updater for updateMusicSetAlbum: writes the captured albumName into each matching queue
     * entry.
     */
    private static void setAlbumName(String albumName, Music target, Music source) {
        target.setAlbum(albumName);
    }

    /**
     * Same single-notification rule as refreshAfterChange, used by updateMusicSetAlbum.
     */
    private boolean refreshAfterAlbumSet(MusicQueue.Result result) {
        if (!result.isListChanged()) {
            notifyPlaylistChanged();
        }
        return true;
    }

    /**
     * Reads the saved play data and restores the queue in two hops: LastPlayLoader queries
     * MusicSet(-9) on the executor, then posts LastPlayRestorer to rebuild the queue on the main
     * thread.
     */
    private void loadPlaybackState() {
        int[] playData = AppPreferences.getInstance().getMusicProgress();
        MusicSet set = new MusicSet(-9);
        AsyncExecutor.getExecutor().execute(new LastPlayLoader(this, set, playData));
    }

    /**
     * Sends the widely used metachanged broadcast with track id, title, album, artist, duration
     * and this package's name so outside receivers can show the new track.
     */
    private void broadcastMetaChanged(Music music) {
        Intent intent = new Intent("com.android.music.metachanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getDuration());
        intent.putExtra("package", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Same fields as the metachanged broadcast plus the playing flag, sent on each play-state
     * change from onStateChanged.
     */
    private void broadcastPlayState(Music music, boolean playing) {
        Intent intent = new Intent("com.android.music.playstatechanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getDuration());
        intent.putExtra("package", context.getPackageName());
        intent.putExtra("playing", playing);
        context.sendBroadcast(intent);
    }

    /**
     * Calls onRefresh on every listener and pushes the current play mode to the widgets, reposting
     * itself to the main thread when called elsewhere.
     */
    private void updateQueueState() {
        if (AsyncExecutor.isMainThread()) {
            for (MusicListener listener : this.listeners) {
                listener.onRefresh();
            }
            this.widgetsHelper.setPlayMode(getPlayMode());
        } else {
            MainThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updateQueueState();
                }
            });
        }
    }

    /**
     * The music argument is not passed on; only the update action is sent to the service.
     */
    private void updateNotification(Music music) {
        MusicPlayService.sendAction(context, "ACTION_UPDATE_NOTIFICATION");
    }

    /**
     * Reorders the queue to musics under MusicState.of(1, 1). If that leaves the queue empty,
     * loadQueueIfEmpty fills it with all songs at index 0 before the player is called with mode 5;
     * the mode is saved and broadcast only when it changed.
     */
    private void orderQueue(List<Music> musics) {
        if (DebugConfig.enabled) Log.d("AudioController", "order");
        MusicState<Music> oldMode = getPlayMode();
        MusicState<Music> newMode = MusicState.of(1, 1);
        MusicQueue.Result result = queue.order(musics, newMode);
        loadQueueIfEmpty();
        if (result.isMusicChanged()) {
            clearPreviousFlag();
            cancelPendingActions();
        }
        player.playMusic(getCurrentMusic(), 5);
        if (!ObjectUtils.isEqual(oldMode, newMode)) {
            PlayModeHelper.savePlayMode(newMode);
            updateQueueState();
        }
        handleResult(result);
    }

    /**
     * Fills an empty queue with every song from index 0 so next, previous, play and orderQueue
     * have something to act on. Off the main thread setMusicListWithCallback reposts, so the queue
     * may still be empty when this returns.
     */
    private void loadQueueIfEmpty() {
        if (queue.size() == 0) {
            setMusicList(queryMusics(null), 0);
        }
    }

    /**
     * Registers itself as the player's callback before any playback can start; widgetsHelper is
     * given the queue's state object at construction.
     */
    private AudioController() {
        this.listeners = new LinkedList<MusicListener>();
        this.queue = new MusicQueue<Music>(new MusicComparator());
        this.player = new MusicPlayer();
        this.player.addCallback(this);
        this.context = App.getInstance().getContext();
        this.cache = new MusicCache();
        this.statsRecorder = new StatsRecorder();
        this.widgetsHelper = new WidgetsHelper(this.context, this.queue.getState());
    }

    /**
     * Double-checked creation: only the thread that builds the instance calls loadPlaybackState,
     * so the restore is started once per process.
     */
    public static AudioController getInstance() {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    AudioController controller = new AudioController();
                    instance = controller;
                    controller.loadPlaybackState();
                }
            }
        }
        return instance;
    }

    /**
     * A null set means the full songs set; the library query runs on the caller's thread, which is
     * why callers use background executors.
     */
    final List<Music> queryMusics(MusicSet set) {
        MusicSet target = set == null ? MusicSetUtil.createSongsSet(context) : set;
        return MusicLibrary.getInstance().getMusicList(target);
    }

    private void clearPreviousFlag() {
        if (this.previousRequested) {
            this.previousRequested = false;
        }
    }

    /**
     * Does nothing for a failed result. A list change clears the cache, refreshes the widget queue
     * and calls onUpdate; a music change updates the notification (only while the service runs),
     * calls onMusicChanged and sends the metachanged broadcast. List effects run first, so
     * listeners see the new list before the new track.
     */
    final void handleResult(MusicQueue.Result result) {
        if (DebugConfig.enabled) Log.i("AudioController", result.toString());
        if (result.isSuccess()) {
            if (result.isListChanged() || result.isMusicChanged()) {
                if (result.isListChanged()) {
                    this.cache.clear();
                    this.widgetsHelper.refreshQueue();
                    notifyPlaylistChanged();
                }
                if (result.isMusicChanged()) {
                    Music music = getCurrentMusic();
                    if (MusicPlayService.isRunning()) {
                        updateNotification(music);
                    }
                    notifyMusicChanged(music);
                    broadcastMetaChanged(music);
                }
            }
        }
    }

    /**
     * Updater for updateFavoriteRemote: copies only the favorite flag onto the queue's matching
     * entry.
     */
    private static void copyFavorite(Music target, Music source) {
        target.setFavorite(source.isFavorite());
    }

    /**
     * Same single-notification rule as refreshAfterChange, used after a favorite change.
     */
    private boolean refreshAfterUpdate(MusicQueue.Result result) {
        if (!result.isListChanged()) {
            notifyPlaylistChanged();
        }
        return true;
    }

    /**
     * Runs on the executor from toggleFavorite: writes the new state to the library, then
     * updateMusicWith reposts to the main thread and copies the flag onto the queue's matching
     * entry.
     */
    private void updateFavoriteRemote(boolean favorite, Music music) {
        MusicLibrary library = MusicLibrary.getInstance();
        if (favorite) {
            library.addFavorite(music.getId(), 1);
        } else {
            library.removeFavorite(music.getId(), 1);
        }
        updateMusicWith(music, (target, source) -> copyFavorite(target, source), result -> refreshAfterUpdate(result));
    }

    /**
     * Auto-advance after a completed track. If next(true) fails, the current track is handed to
     * the player with mode 12 and the result is replaced by Result.of(true, false) before
     * handleResult runs.
     */
    private void advanceQueue() {
        MusicQueue.Result result = queue.next(true);
        if (result.isSuccess()) {
            player.playMusic(getCurrentMusic(), 5);
        } else {
            player.playMusic(getCurrentMusic(), 12);
            result = MusicQueue.Result.of(true, false);
        }
        handleResult(result);
    }

    /**
     * This and the other thin wrappers below are what the main-thread reposts call; each re-enters
     * the public method, which then takes its main-thread branch.
     */
    private void dispatchEventOnMain(Object obj) {
        dispatchEvent(obj);
    }

    private void removeMusicAsync(Music music) {
        removeMusic(music);
    }

    private void removeMusicsAsync(List musics) {
        removeMusics(musics);
    }

    /**
     * Removal predicate: matches an entry when the parent path of its file is an exact element of
     * folders; the index argument is ignored.
     */
    private static boolean isInFolders(List folders, Music music, int index) {
        return folders.contains(FileUtil.getParentPath(music.getPath()));
    }

    private void removeFromFoldersAsync(List folders) {
        removeMusicInFolders(folders);
    }

    /**
     * Re-seeks to the player's own position, only while playing; runWhenPlayerReady schedules it
     * for when the player is ready.
     */
    private void seekToCurrent() {
        if (isPlaying()) {
            this.player.seekTo(this.player.getPosition());
        }
    }

    /**
     * Runs on the executor from setMusicSetAndPlay: queries the set, then setMusicListWithMode
     * reposts to the main thread and starts at index 0.
     */
    private void setMusicSetAsync(MusicSet musicSet, int mode) {
        setMusicListWithMode(queryMusics(musicSet), 0, mode);
    }

    private void setMusicSetAndMusicAsync(MusicSet musicSet, Music music, int mode) {
        setMusicAndIndex(queryMusics(musicSet), music, mode);
    }

    private void setMusicListAndMusicAsync(List list, Music music, int mode) {
        setMusicAndIndex(list, music, mode);
    }

    private void setMusicListWithIndexAsync(List list, int index, int mode, Callback<MusicQueue.Result> callback) {
        setMusicListWithCallback(list, index, mode, callback);
    }

    private void updateMusicAsync(Music music, MusicQueue.Updater updater, Callback<MusicQueue.Result> callback) {
        updateMusicWith(music, updater, callback);
    }

    private void updateMusicByConditionAsync(MusicQueue.Condition<Music> condition, Callback<MusicQueue.Result> callback) {
        updateMusicByCondition(condition, callback);
    }

    private void updateMusicListAsync(List<Music> list, MusicQueue.Updater updater, Callback<MusicQueue.Result> callback) {
        updateMusicList(list, updater, callback);
    }

    public void stop() {
        stopPlayback(false);
    }

    /**
     * Cancels pending actions and resets the volume boost before stopping; once the player reports
     * it stopped, a running service is sent the exit action.
     */
    public void stopPlayback(boolean strict) {
        if (DebugConfig.enabled) Log.d("AudioController", "stop");
        cancelPendingActions();
        VolumeBoostSettings.getInstance().reset();
        player.stopPlayer(strict, new Runnable() {
            @Override
            public void run() {
                if (MusicPlayService.isRunning()) {
                    MusicPlayService.sendAction(context, "opraton_action_exit");
                }
            }
        });
    }

    /**
     * The queue performs the swap; handleResult sends out the list or track change it reports.
     */
    public void swapMusic(int from, int to) {
        if (DebugConfig.enabled) Log.d("AudioController", "swapMusic");
        handleResult(queue.swap(from, to));
    }


    /**
     * Music::updateFrom is the updater, copying the given music's fields onto the queue's matching
     * entry.
     */
    public void updateMusic(Music music) {
        if (DebugConfig.enabled) Log.d("AudioController", "updateMusic");
        updateMusicWith(music, Music::updateFrom, null);
    }

    /**
     * User skip: uses next(false), unlike advanceQueue's next(true). The player is called with
     * mode 5 whether or not the track changed, but handleResult runs only on a change.
     */
    public void next() {
        if (DebugConfig.enabled) Log.d("AudioController", "next");
        loadQueueIfEmpty();
        MusicQueue.Result result = this.queue.next(false);
        if (result.isMusicChanged()) {
            clearPreviousFlag();
            cancelPendingActions();
        }
        this.player.playMusic(getCurrentMusic(), 5);
        if (result.isMusicChanged()) {
            handleResult(result);
        }
    }

    /**
     * On the main thread applies the updater, runs handleResult and only then the callback, so
     * callbacks such as refreshAfterUpdate can rely on handleResult having already notified for
     * list changes. Elsewhere the whole call is reposted.
     */
    public void updateMusicWith(Music music, MusicQueue.Updater<Music> updater, Callback<MusicQueue.Result> callback) {
        if (DebugConfig.enabled) Log.d("AudioController", "updateMusic2");
        if (AsyncExecutor.isMainThread()) {
            MusicQueue.Result result = queue.update(music, updater);
            handleResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThreadHelper.getInstance().post(() -> {
                updateMusicAsync(music, updater, callback);
            });
        }
    }

    /**
     * Bulk form of updateMusic: every given music is merged into its queue entry with
     * Music::updateFrom, without a callback.
     */
    public void updateMusics(List<Music> list) {
        if (DebugConfig.enabled) Log.d("AudioController", "updateMusic3");
        updateMusicList(list, Music::updateFrom, null);
    }

    /**
     * Bulk form of updateMusicWith, using queue.updateAll; same main-thread rule and callback
     * order.
     */
    public void updateMusicList(List<Music> list, MusicQueue.Updater<Music> updater, Callback<MusicQueue.Result> callback) {
        if (DebugConfig.enabled) Log.d("AudioController", "updateMusic3");
        if (AsyncExecutor.isMainThread()) {
            MusicQueue.Result result = this.queue.updateAll(list, updater);
            handleResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThreadHelper.getInstance().post(() -> {
                updateMusicListAsync(list, updater, callback);
            });
        }

    }

    /**
     * Lets the condition itself update matching entries through queue.updateWhere; same
     * main-thread rule and callback order as updateMusicWith.
     */
    public void updateMusicByCondition(MusicQueue.Condition<Music> condition, Callback<MusicQueue.Result> callback) {
        if (DebugConfig.enabled) Log.d("AudioController", "updateMusic2");
        if (AsyncExecutor.isMainThread()) {
            MusicQueue.Result result = this.queue.updateWhere(condition);
            handleResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThreadHelper.getInstance().post(() -> {
                updateMusicByConditionAsync(condition, callback);
            });
        }

    }

    /**
     * On the main thread informs listeners, widgets (with the current queue index) and the lyrics
     * config of the new track; elsewhere reposts itself.
     */
    public void notifyMusicChanged(Music music) {
        if (AsyncExecutor.isMainThread()) {
            for (MusicListener listener : this.listeners) {
                listener.onMusicChanged(music);
            }
            this.widgetsHelper.onPlayerChanged(music, getQueuePosition());
            LyricsConfig.getInstance().setMusic(music);
        } else {
            MainThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyMusicChanged(music);
                }
            });
        }
    }

    /**
     * Builds a probe Music holding only the id and the new album; the queue's update applies
     * copyAlbumName to the entry it matches.
     */
    public void updateMusicAlbum(int id, String str) {
        if (DebugConfig.enabled) Log.d("AudioController", "updateMusicAlbum");
        Music music = new Music(id);
        music.setAlbum(str);
        updateMusicWith(music, (target, source) -> copyAlbumName(target, source), (result) -> {
            return refreshAfterChange(result);
        });
    }

    /**
     * A listener already present is not added again, so it never receives an event twice.
     */
    public void addListener(MusicListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Calls onUpdate on every listener on the main thread; reached from handleResult and from the
     * refreshAfter helpers when the list flag is not set.
     */
    public void notifyPlaylistChanged() {
        if (AsyncExecutor.isMainThread()) {
            for (MusicListener listener : this.listeners) {
                listener.onUpdate();
            }
        } else {
            MainThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyPlaylistChanged();
                }
            });
        }
    }

    /**
     * Sets the same album name on every queue entry matching the given list.
     */
    public void updateMusicSetAlbum(List<Music> list, String albumName) {
        if (DebugConfig.enabled) Log.d("AudioController", "updateMusicSetAlbum");
        updateMusicList(list, (target, source) -> setAlbumName(albumName, target, source), result -> refreshAfterAlbumSet(result));
    }

    /**
     * Engine progress tick: on the main thread forwards the position to listeners, the stats
     * recorder, the media session, lyrics and widgets; otherwise reposts itself.
     */
    @Override
    public void onProgress(final int position, final int duration) {
        if (AsyncExecutor.isMainThread()) {
            for (MusicListener musicListener : this.listeners) {
                musicListener.onPositionChanged(position);
            }
            this.statsRecorder.update(position, duration);
            MediaSessionManager.getInstance().setPosition(position);
            LyricsConfig.getInstance().setPosition(position);
            this.widgetsHelper.updatePosition(position, duration);
            return;
        }
        MainThreadHelper.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                onProgress(position, duration);
            }
        });
    }

    public int getPosition() {
        return this.player.getPosition();
    }

    /**
     * Single-folder form of removeMusicInFolders.
     */
    public void removeMusicInFolder(String str) {
        removeMusicInFolders(ListUtil.singletonList(str));
    }

    /**
     * If the current track was removed, direction and pending actions are reset and the new
     * current track is handed over with mode 1 while playing or 8 otherwise. The trailing
     * notifyPlaylistChanged covers results without the list flag, since handleResult already
     * covers the others.
     */
    public void removeMusicInFolders(final List<String> folders) {
        if (DebugConfig.enabled) Log.d("AudioController", "removeMusicInFolders");
        if (AsyncExecutor.isMainThread()) {
            MusicQueue.Result result = this.queue.removeWhere((music, index) -> isInFolders(folders, music, index));
            if (result.isMusicChanged()) {
                clearPreviousFlag();
                cancelPendingActions();
                this.player.playMusic(getCurrentMusic(), isPlaying() ? 1 : 8);
            }
            handleResult(result);
            if (!result.isListChanged()) {
                notifyPlaylistChanged();
            }
        } else {
            MainThreadHelper.getInstance().post(() -> {
                removeFromFoldersAsync(folders);
            });
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<MusicListener> getListeners() {
        return this.listeners;
    }

    public float getSpeed() {
        return this.player.getSpeed();
    }

    /**
     * Engine play-state change: on the main thread updates the state helper, listeners, the
     * playing notifier, the playstatechanged broadcast, the notification and the widget cover;
     * otherwise reposts.
     */
    public void onStateChanged(final boolean playing) {
        if (AsyncExecutor.isMainThread()) {
            PlayStateHelper.notifyState(playing);
            for (MusicListener musicListener : this.listeners) {
                musicListener.onPlayingChanged(playing);
            }
            PlayingStateNotifier.getInstance().notifyPlaying(AudioController.getInstance().isPlaying());
            Music music = getCurrentMusic();
            broadcastPlayState(music, playing);
            updateNotification(music);
            this.widgetsHelper.setShowCover(playing);
            return;
        }
        MainThreadHelper.getInstance().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                onStateChanged(playing);
            }
        });
    }

    /**
     * Defers seekToCurrent until the player reports it is ready.
     */
    public void runWhenPlayerReady() {
        this.player.runWhenReady(() -> seekToCurrent());
    }

    public int getQueueCount() {
        return this.queue.getCount();
    }

    /**
     * Hands the updated music and the player's playing music to the stats recorder.
     */
    @Override
    public void onMusicUpdated(Music music) {
        this.statsRecorder.record(music, this.player.getPlayingMusic());
    }

    public void clearCache() {
        this.cache.clear();
    }

    public float getPitch() {
        return this.player.getPitch();
    }

    public int getQueuePosition() {
        return this.queue.getIndex();
    }

    /**
     * save is passed straight to player.seek.
     */
    public void seekTo(int position, boolean save) {
        if (DebugConfig.enabled) Log.e("dorvik", "seek :" + position);
        this.player.seek(position, save);
    }

    /**
     * Adds the offset to the current position and clamps below at 0; for example position 3000
     * with offset -5000 gives -2000, which becomes 0.
     */
    public void seekBy(int position, boolean save) {
        int pos = this.player.getPosition() + position;
        if (pos < 0) {
            pos = 0;
        }
        if (DebugConfig.enabled) Log.e("dorvik", "seekBy :" + pos);
        this.player.seek(pos, save);
    }

    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    /**
     * The toast is shown before the append, whatever the result; the queue receives copy()
     * rather than the caller's object.
     */
    public void enqueueMusic(Music music) {
        if (DebugConfig.enabled) Log.d("AudioController", "appendMusic1");
        // The player is called only if the append changed the current track, and then with mode
        // 12.
        ToastUtil.show(this.context, MusicListUtil.getQuantityString(this.context, R.string.enqueue_msg_count, 1));
        MusicQueue.Result result = this.queue.append(music.copy());
        if (result.isMusicChanged()) {
            clearPreviousFlag();
            cancelPendingActions();
            this.player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    /**
     * With the replay preference on, a mode carrying flag 2 has it removed and then goes through
     * replaceFlag with 4 and 1; any other mode gets flag 4 added. The copy is added and selected,
     * and the player is always called with the adjusted mode.
     */
    public void enqueueWithMode(Music music, int mode) {
        if (DebugConfig.enabled) Log.d("AudioController", "appendMusic1");
        if (AppPreferences.getInstance().isReplaySong()) {
            if (FlagUtils.hasFlag(mode, 2)) {
                mode = FlagUtils.replaceFlag(FlagUtils.removeFlag(mode, 2), 4, 1);
            } else {
                mode = FlagUtils.addFlag(mode, 4);
            }
        }
        MusicQueue.Result result = this.queue.addAndSelect(music.copy());
        if (result.isMusicChanged()) {
            clearPreviousFlag();
            cancelPendingActions();
        }
        this.player.playMusic(getCurrentMusic(), mode);
        handleResult(result);
    }

    /**
     * The toast text is built from the old state before queue.setState replaces it, so both modes
     * are compared; the state is saved first.
     */
    public void setPlayMode(MusicState<Music> state) {
        if (DebugConfig.enabled) Log.d("AudioController", "setAudioMode");
        PlayModeHelper.savePlayMode(state);
        ToastUtil.show(this.context, PlayModeHelper.getModeChangeMessage(this.queue.getState(), state));
        this.queue.setState(state);
        updateQueueState();
    }

    /**
     * Changes the engine's playback mode and sends a PlayModeChanged event to listeners.
     */
    public void setPlaybackMode(int i) {
        this.player.setPlaybackMode(i);
        dispatchEvent(new PlayModeChanged());
    }

    public void setAudioFocus(boolean z) {
        this.player.setAudioFocus(z);
    }

    /**
     * Only one delayed play can be pending: a new call removes the previous one and restarts the
     * delay.
     */
    public void playAfterDelay(long delay) {
        MainThreadHelper.getInstance().remove(this.playAction);
        MainThreadHelper.getInstance().postDelayed(this.playAction, delay);
    }

    /**
     * Each entry is copied so the queue never shares objects with the caller's list; the toast
     * counts the copies.
     */
    public void enqueueMusics(List<Music> list) {
        if (DebugConfig.enabled) Log.d("AudioController", "appendMusic2");
        ArrayList<Music> arrayList = new ArrayList<Music>(list.size());
        for (Music music : list) {
            arrayList.add(music.copy());
        }
        ToastUtil.show(this.context, MusicListUtil.getQuantityString(this.context, R.string.enqueue_msg_count, arrayList.size()));
        MusicQueue.Result result = this.queue.appendAll(arrayList);
        if (result.isMusicChanged()) {
            clearPreviousFlag();
            cancelPendingActions();
            this.player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    /**
     * Makes the widgets reload the queue without changing it.
     */
    public void resetSession() {
        widgetsHelper.refreshQueue();
    }

    /**
     * With no list, the set is queried on a background task and the ordering is posted to the main
     * thread; if both are null nothing happens.
     */
    public void orderMusicSet(final MusicSet musicSet, List<Music> musics) {
        if (musics == null) {
            if (musicSet != null) {
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Music> musics = queryMusics(musicSet);
                        MainThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {

                                orderQueue(musics);
                            }
                        });
                    }
                });
            }
        } else {
            orderQueue(musics);
        }
    }

    /**
     * Inserts a copy right after the current track; the player is called with mode 12 only if that
     * changed the current track.
     */
    public void enqueueNext(Music music) {
        if (DebugConfig.enabled) Log.d("AudioController", "appendMusicToNext");
        ToastUtil.show(this.context, MusicListUtil.getQuantityString(this.context, R.string.enqueue_msg_count, 1));
        MusicQueue.Result result = this.queue.insertNext(music.copy());
        if (result.isMusicChanged()) {
            clearPreviousFlag();
            cancelPendingActions();
            this.player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    /**
     * List form of enqueueNext: copies each entry, toasts the count and inserts them after the
     * current track.
     */
    public void enqueueNextMusics(List<Music> list) {
        if (DebugConfig.enabled) Log.d("AudioController", "appendMusicToNext");
        List<Music> arrayList = new ArrayList<>(list.size());
        for (Music music : list) {
            arrayList.add(music.copy());
        }
        ToastUtil.show(this.context, MusicListUtil.getQuantityString(this.context, R.string.enqueue_msg_count, arrayList.size()));
        MusicQueue.Result result = this.queue.insertAllNext(arrayList);
        if (result.isMusicChanged()) {
            clearPreviousFlag();
            cancelPendingActions();
            this.player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }



    /**
     * Drops a deferred play, the scheduled TAG_PLAY_NEXT advance or error skip, and an armed sleep
     * timer (with a toast). It runs whenever the user changes track, so a late auto-advance cannot
     * override the choice.
     */
    public void cancelPendingActions() {
        if (this.playPending) {
            this.playPending = false;
        }
        DelayedTasks.cancel("TAG_PLAY_NEXT");
        if (this.sleepTimerOn) {
            this.sleepTimerOn = false;
            SleepTimer.getInstance().cancel();
            ToastUtil.show(this.context, R.string.sleep_close);
        }
    }

    /**
     * Removes any delayed play before pausing so it cannot restart playback afterwards.
     */
    public void pause() {
        if (DebugConfig.enabled) Log.d("AudioController", "pause");
        MainThreadHelper.getInstance().remove(this.playAction);
        cancelPendingActions();
        this.player.pause();
    }

    /**
     * wasPlaying is read before queue.check can change the current track. If it did change, the
     * new track is played with (1 or 8) | 4, which is 5 when it was playing and 12 when not; the
     * trailing notify covers results without the list flag.
     */
    public void checkMusics(final List<Music> list) {
        if (DebugConfig.enabled) Log.d("AudioController", "checkMusic");
        if (AsyncExecutor.isMainThread()) {
            boolean wasPlaying = isPlaying();
            MusicQueue.Result result = this.queue.check(list);
            if (result.isMusicChanged()) {
                ToastUtil.show(this.context, R.string.filter_playing_song_tips);
                this.player.playMusic(getCurrentMusic(), (wasPlaying ? 1 : 8) | 4);
            }
            handleResult(result);
            if (!result.isListChanged()) {
                notifyPlaylistChanged();
            }
        } else {
            MainThreadHelper.getInstance().post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    checkMusics(list);
                }
            });
        }
    }

    /**
     * Same as pause, but the engine pauses without a fade.
     */
    public void pauseWithoutSlide() {
        if (DebugConfig.enabled) Log.d("AudioController", "pauseWithOutSlide");
        MainThreadHelper.getInstance().remove(this.playAction);
        cancelPendingActions();
        this.player.pauseNoFade();
    }

    /**
     * Before restore finishes only playPending is set. Otherwise pending actions are cancelled and
     * an empty queue is filled; if it is still empty a toast is shown. A track with no path only
     * shows a toast.
     */
    public void play() {
        if (DebugConfig.enabled) Log.d("AudioController", "play");
        if (!this.listReady) {
            this.playPending = true;
            return;
        }
        cancelPendingActions();
        loadQueueIfEmpty();
        if (this.queue.size() == 0) {
            ToastUtil.show(this.context, R.string.list_is_empty);
            return;
        }
        Music music = getCurrentMusic();
        if (TextUtils.isEmpty(music.getPath())) {
            ToastUtil.show(this.context, this.context.getString(R.string.invalid_music, music.getTitle()));
        } else if (this.player.isPaused() && music.equals(this.player.getCurrentMusic())) {
            this.player.resume();
        } else {
            this.player.playMusic(music, 1);
        }
    }

    /**
     * Flags are reset before clearing, and the player is told about the new, possibly empty,
     * current track with mode 8.
     */
    public void clearMusic() {
        if (DebugConfig.enabled) Log.d("AudioController", "clearMusic");
        clearPreviousFlag();
        cancelPendingActions();
        MusicQueue.Result result = this.queue.clear();
        if (result.isMusicChanged()) {
            this.player.playMusic(getCurrentMusic(), 8);
        }
        handleResult(result);
    }

    /**
     * Unlike cancelPendingActions, this calls stopAfterSong and shows no toast; it does nothing
     * when no timer is armed.
     */
    public void cancelSleepTimer() {
        if (this.sleepTimerOn) {
            this.sleepTimerOn = false;
            SleepTimer.getInstance().stopAfterSong();
        }
    }

    public void playOrPause() {
        if (DebugConfig.enabled) Log.d("AudioController", "playOrPause");
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Null music or id -1 gives a list_is_empty toast and false. Otherwise the flag is flipped on
     * the caller's object at once and true is returned, while the library write and queue sync run
     * later on the executor.
     */
    public boolean toggleFavorite(final Music music) {
        if (music == null || music.getId() == -1) {
            ToastUtil.show(this.context, R.string.list_is_empty);
            return false;
        }
        final boolean isFavorite = !music.isFavorite();
        music.setFavorite(isFavorite);
        AsyncExecutor.getExecutor().execute(() -> updateFavoriteRemote(isFavorite, music));
        return true;
    }

    /**
     * Delivers an arbitrary event object to every listener's onDataChanged on the main thread.
     */
    public void dispatchEvent(final Object obj) {
        if (AsyncExecutor.isMainThread()) {
            for (MusicListener musicListener : this.listeners) {
                musicListener.onDataChanged(obj);
            }
            return;
        }
        MainThreadHelper.getInstance().post(() -> {
            dispatchEventOnMain(obj);
        });
    }

    /**
     * currentChanged is taken before the loop because the loop mutates the same entries. Queue
     * entries are changed in place with no library write and no handleResult, so both
     * notifications are sent by hand.
     */
    public void setAllFavorite(boolean favorite) {
        List<Music> musics = this.queue.getList();
        boolean currentChanged = getCurrentMusic().isFavorite() != favorite;
        for (Music music : musics) {
            if (music.isFavorite() != favorite) {
                music.setFavorite(favorite);
            }
        }
        if (currentChanged) {
            notifyMusicChanged(getCurrentMusic());
        }
        notifyPlaylistChanged();
    }

    /**
     * previousRequested is set only when the queue moved, so a later error skip continues
     * backward. The player is called with mode 5 either way; handleResult runs only on a change.
     */
    public void previous() {
        if (DebugConfig.enabled) Log.d("AudioController", "previous");
        loadQueueIfEmpty();
        MusicQueue.Result result = this.queue.previous();
        if (result.isMusicChanged()) {
            this.previousRequested = true;
            cancelPendingActions();
        }
        this.player.playMusic(getCurrentMusic(), 5);
        if (result.isMusicChanged()) {
            handleResult(result);
        }
    }

    public WidgetsHelper getWidgetsHelper() {
        return this.widgetsHelper;
    }

    /**
     * If the current track was removed, the next one is handed over with mode 1 while playing or 8
     * otherwise, and playback stops if the queue became empty.
     */
    public void removeMusicAt(int position) {
        if (DebugConfig.enabled) Log.d("AudioController", "removeMusic:position=" + position);
        MusicQueue.Result result = queue.removeAt(position);
        if (result.isMusicChanged()) {
            clearPreviousFlag();
            cancelPendingActions();
            player.playMusic(getCurrentMusic(), isPlaying() ? 1 : 8);
            if (queue.getCount() == 0) {
                stop();
            }
        }
        handleResult(result);
    }

    public MusicState<Music> getPlayMode() {
        return this.queue.getState();
    }

    /**
     * Looks up the index in the live queue list on the main thread and removes by position.
     */
    public void removeMusic(final Music music) {
        if (DebugConfig.enabled) Log.d("AudioController", "removeMusic:music=" + music.getPath());
        if (!AsyncExecutor.isMainThread()) {
            MainThreadHelper.getInstance().post(() -> {
                removeMusicAsync(music);
            });
        } else {
            removeMusicAt(MusicListUtil.indexOf(this.queue.getList(), music));
        }
    }

    /**
     * Never returns null; an empty queue yields Music.createEmpty().
     */
    public Music getCurrentMusic() {
        Music music = this.queue.getCurrent();
        return music == null ? Music.createEmpty() : music;
    }

    /**
     * Bulk removal with the same current-track handling and trailing notify as
     * removeMusicInFolders.
     */
    public void removeMusics(final List<Music> list) {
        if (DebugConfig.enabled) Log.d("AudioController", "removeMusic:musics=" + ListUtil.size(list));
        if (AsyncExecutor.isMainThread()) {
            MusicQueue.Result result = this.queue.removeAll(list);
            if (result.isMusicChanged()) {
                clearPreviousFlag();
                cancelPendingActions();
                this.player.playMusic(getCurrentMusic(), isPlaying() ? 1 : 8);
            }
            handleResult(result);
            if (!result.isListChanged()) {
                notifyPlaylistChanged();
            }
        } else {
            MainThreadHelper.getInstance().post(() -> {
                removeMusicsAsync(list);
            });
        }

    }

    /**
     * Engine completion or error callback; a successful completion first clears the backward-skip
     * direction.
     */
    @Override
    public void onResult(final PlaybackResult result) {
        if (DebugConfig.enabled) Log.e(getClass().getSimpleName(), "onCompleted:" + result.toString());
        if (!result.isError()) {
            clearPreviousFlag();
        }
        // An armed sleep timer takes precedence over everything else, including error handling,
        // and stops after this song.
        if (this.sleepTimerOn) {
            this.sleepTimerOn = false;
            SleepTimer.getInstance().stopAfterSong();
        } else if (!result.isError()) {
            Runnable runnable = () -> {
                advanceQueue();
            };

            // shouldDelay defers the advance 1000 ms under TAG_PLAY_NEXT, so cancelPendingActions
            // can still drop it.
            if (result.shouldDelay()) {
                DelayedTasks.post("TAG_PLAY_NEXT", runnable, 1000L);
            } else {
                runnable.run();
            }
        } else {
            // An error shows a toast picked by error code: 2 uses invalid_music_format, 1 uses
            // invalid_music_not_exists, any other code uses invalid_music. Tracks with an empty
            // title get no toast.
            final Music music = result.getMusic();
            if (!TextUtils.isEmpty(music.getTitle())) {
                if (result.getErrorCode() == 2) {
                    ToastUtil.show(this.context, this.context.getString(R.string.invalid_music_format, music.getTitle()));
                } else if (result.getErrorCode() == 1) {
                    ToastUtil.show(this.context, this.context.getString(R.string.invalid_music_not_exists, music.getTitle()));
                } else {
                    ToastUtil.show(this.context, this.context.getString(R.string.invalid_music, music.getTitle()));
                }
            }
            // The skip waits 2000 ms under TAG_PLAY_NEXT, so a user action in between cancels it.
            if (result.shouldSkip()) {
                DelayedTasks.post("TAG_PLAY_NEXT", new Runnable() {
                    @Override
                    public void run() {
                        // Error code 3 retries the current track with mode 5 instead of moving the
                        // queue.
                        if (result.getErrorCode() == 3) {
                            player.playMusic(getCurrentMusic(), 5);
                            return;
                        }
                        MusicQueue.Result queueResult;
                        if (previousRequested) {
                            queueResult = queue.previous();
                        } else {
                            queueResult = queue.next(true);
                        }
                        if (DebugConfig.enabled) Log.e("AudioController", "onError:" + queueResult.toString());
                        Music currentMusic = getCurrentMusic();
                        // The move counts only if it succeeded and landed on a track other than
                        // the failed one; otherwise the current track is handed over with mode 12
                        // and the result is rebuilt from its music-changed flag and false.
                        if (queueResult.isSuccess() && !ObjectUtils.isEqual(currentMusic, music)) {
                            player.playMusic(currentMusic, 5);
                        } else {
                            player.playMusic(currentMusic, 12);
                            queueResult = MusicQueue.Result.of(queueResult.isMusicChanged(), false);
                        }
                        handleResult(queueResult);
                    }
                }, 2000L);
            }
        }

    }

    /**
     * true returns the live queue list; false returns a snapshot copy that the caller may change
     * freely.
     */
    public List<Music> getMusicList(boolean inPlace) {
        if (inPlace) {
            return queue.getList();
        }
        return new ArrayList<>(queue.getList());
    }

    public void removeListener(MusicListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the list at index i with mode 2.
     */
    public void setMusicList(List<Music> list, int i) {
        setMusicListWithMode(list, i, 2);
    }

    /**
     * Queries the set on the executor; the queue update is then reposted to the main thread.
     */
    public void setMusicSetAndPlay(MusicSet musicSet, int mode) {
        if (DebugConfig.enabled) Log.d("AudioController", "setMusic3");
        AsyncExecutor.getExecutor().execute(() -> {
            setMusicSetAsync(musicSet, mode);
        });
    }

    /**
     * With no list the set is queried on a background task first; with a list the index of music
     * is found in it directly.
     */
    public void setMusicAndPlay(final MusicSet musicSet, List<Music> list, final Music music, int mode) {
        if (DebugConfig.enabled) Log.d("AudioController", "setMusic5");
        if (list == null) {
            BackgroundTask.execute(() -> {
                setMusicSetAndMusicAsync(musicSet, music, mode);
            });
        } else {
            setMusicAndIndex(list, music, mode);
        }
    }

    public void setMusicListWithMode(List<Music> list, int index, int mode) {
        setMusicListWithCallback(list, index, mode, null);
    }

    /**
     * On the main thread adjusts the mode for the replay preference, changes the list or only the
     * index, plays if the current track changed, then runs handleResult and the callback;
     * elsewhere reposts.
     */
    public void setMusicListWithCallback(List<Music> list, int index, int mode, Callback<MusicQueue.Result> callback) {
        if (DebugConfig.enabled) Log.d("AudioController", "setMusic index :" + index);
        if (!AsyncExecutor.isMainThread()) {
            MainThreadHelper.getInstance().post(() -> {
                setMusicListWithIndexAsync(list, index, mode, callback);
            });
        } else {
            AppPreferences preferences = AppPreferences.getInstance();
            int modeCopy = mode;
            // Same flag rewrite as enqueueWithMode: flag 2 removed and replaceFlag applied with 4
            // and 1, otherwise flag 4 added.
            if (preferences.isReplaySong()) {
                if (FlagUtils.hasFlag(modeCopy, 2)) {
                    modeCopy = FlagUtils.replaceFlag(FlagUtils.removeFlag(modeCopy, 2), 4, 1);
                } else {
                    modeCopy = FlagUtils.addFlag(modeCopy, 4);
                }
            }
            MusicQueue.Result result;
            // A null list keeps the current queue and moves only the index.
            if (list == null) {
                result = this.queue.setIndex(index);
            } else {
                result = this.queue.setList(list, index);
            }

            if (result.isMusicChanged()) {
                clearPreviousFlag();
                cancelPendingActions();
                this.player.playMusic(getCurrentMusic(), modeCopy);
            }
            handleResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        }

    }

    /**
     * With a list, the index is looked up in that list on any thread; with a null list the lookup
     * reads the live queue, so it is reposted to the main thread when called elsewhere.
     */
    public void setMusicAndIndex(List<Music> list, final Music music, final int mode) {
        if (DebugConfig.enabled) Log.d("AudioController", "setMusic2");
        if (AsyncExecutor.isMainThread() || list != null) {
            setMusicListWithCallback(list, list == null ? MusicListUtil.indexOf(this.queue.getList(), music) : MusicListUtil.indexOf(list, music), mode, null);
            return;
        }
        MainThreadHelper.getInstance().post(() -> {
            setMusicListAndMusicAsync(list, music, mode);
        });
    }

    /**
     * The event carries both converted speed and pitch values plus kind 1; setPitch sends kind 2.
     */
    public void setSpeed(float speed, boolean persist) {
        this.player.setSpeed(speed);
        if (persist) {
            AppPreferences.getInstance().setPlaySpeed(speed);
        }
        dispatchEvent(new PlayParamHelper.Event(PlayParamHelper.toSpeedValue(speed), PlayParamHelper.toPitchValue(getPitch()), 1));
    }

    public void setLooping(boolean looping) {
        this.player.setLooping(looping);
    }

    /**
     * Arms the sleep-timer flag read by onResult; it is disarmed by completion, cancelSleepTimer
     * or cancelPendingActions.
     */
    public void enableSleepTimer() {
        this.sleepTimerOn = true;
    }

    public void setPitch(float pitch, boolean persist) {
        this.player.setPitch(pitch);
        if (persist) {
            AppPreferences.getInstance().setPlayPitch(pitch);
        }
        dispatchEvent(new PlayParamHelper.Event(PlayParamHelper.toSpeedValue(getSpeed()), PlayParamHelper.toPitchValue(pitch), 2));
    }

    public void setStereoVolume(float left, float right) {
        setStereoVolumeWithSave(left, right, false);
    }

    /**
     * Wraps the two channel levels in a StereoVolume; save is passed to the player.
     */
    public void setStereoVolumeWithSave(float left, float right, boolean save) {
        this.player.setVolume(new StereoVolume(left, right), save);
    }

    /**
     * Lets the player hand a PreampListener to the callback; save is passed straight through.
     */
    public void updatePreamp(Callback<PreampListener> callback, boolean save) {
        this.player.setVolume(callback, save);
    }

    /**
     * Shuffle entry point: an empty list is treated like a null list, and the set is queried on a
     * background task before the shuffle is posted to the main thread. With no usable list and no
     * set, nothing happens.
     */
    public void setMusicSetList(final MusicSet musicSet, List<Music> list) {
        if (ListUtil.size(list) == 0) {
            if (musicSet != null) {
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Music> musics = queryMusics(musicSet);
                        // An empty set other than id -1 falls back to all songs
                        List<Music> musics2 = ListUtil.size(musics) == 0 && musicSet.getId() != -1 ? queryMusics(MusicSet.createDefault()) : musics;
                        MainThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                shuffleQueue(musics2);
                            }
                        });
                    }
                });
            }
        } else {
            shuffleQueue(list);
        }
    }
}
