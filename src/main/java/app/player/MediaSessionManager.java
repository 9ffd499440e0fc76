/*
 * Singleton that owns one MediaSessionCompat and links it to AudioController. The session's
 * transport callbacks drive AudioController, while updateNowPlaying, setPlaying and setPosition
 * push track metadata and playback state to the session. ensureSession creates the session lazily,
 * and sessionState gates each session call made here, so nothing is sent before creation succeeds.
 * While a car Bluetooth connection is reported and Bluetooth lyrics are enabled, it loads lyrics
 * through LyricHelper, receives them in onLyricLoaded, and swaps the metadata title for the
 * current lyric line as positions arrive. deactivate releases the session so that the next call
 * builds a new one.
 */
package app.player;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;

import skin.ThemeColors;
import app.lyric.LyricCallback;
import app.lyric.LyricHelper;
import app.lyric.LyricRequest;
import app.music.util.AppPreferences;
import util.App;
import util.AndroidVersion;
import util.DebugConfig;
import util.PendingIntentFlags;
import playback.control.AudioController;
import lyricdata.LyricInfo;

import java.lang.ref.SoftReference;

import media.video.music.musicplayer.R;

public class MediaSessionManager implements LyricCallback {
    private static volatile MediaSessionManager instance;
    /** 0: not created yet, 1: ready, 2: creation failed */
    private int sessionState;
    private MediaSessionCompat session;
    /**
     * Elapsed realtime of the last reported car connection, or 0 after a disconnect.
     * canShowNotification measures its 2-second window from here.
     */
    private long carConnectTime;
    private boolean carBluetoothConnected = false;
    /**
     * lyricRequest identifies the current track for lyric loading. lyric is the loaded result for
     * it, or null until onLyricLoaded delivers one.
     */
    private LyricRequest lyricRequest;
    private LyricInfo lyric;
    /**
     * Last play state and position in milliseconds. The publish methods send these fields rather
     * than their callers' arguments.
     */
    private int playState;
    private long position;
    private final MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        // Never calls super, so the default key-to-transport dispatch of
        // MediaSessionCompat.Callback does not run and MediaButtonReceiver handles the intent
        // instead. Returns true, reporting the event as handled, even when there is no app
        // context.
        @Override
        public boolean onMediaButtonEvent(Intent intent) {
            Application application = App.getInstance().getAppContext();
            if (application != null) {
                MediaButtonReceiver.handleIntent(application, intent);
            }
            return true;
        }

        @Override
        public void onPlay() {
            if (DebugConfig.enabled) {
                DebugConfig.log("MediaSessionCompat", "onPlay :");
            }
            AudioController.getInstance().play();
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            // Both custom actions toggle the current track's favorite flag, so one handler serves
            // whichever action the current builder advertises.
            if ("com.prisario.music.action.FAVORITE".equals(action) || "com.prisario.music.action.UNFAVORITE".equals(action)) {
                AudioController.getInstance().toggleFavorite(AudioController.getInstance().getCurrentMusic());
            } else if ("com.prisario.music.action.STOP".equals(action)) {
                AudioController.getInstance().stop();
            }
        }

        @Override
        public void onPause() {
            AudioController.getInstance().pause();
        }

        @Override
        public void onSkipToPrevious() {
            AudioController.getInstance().previous();
        }

        @Override
        public void onSkipToNext() {
            AudioController.getInstance().next();
        }

        @Override
        public void onSeekTo(long pos) {
            // Narrowed to int, so a position above Integer.MAX_VALUE milliseconds would wrap.
            AudioController.getInstance().seekTo(((int) pos), false);
        }
    };
    /**
     * Shared by updateNowPlaying and publishMetadata. publishMetadata replaces only the title and
     * resends every other key, artwork included, from the last track.
     */
    private final MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
    private boolean bluetoothLyricEnabled;
    /**
     * Two builders with the same standard actions. On API 21 and above, the constructor adds a
     * favorite-related action and STOP to each, and currentPlaybackState points at the one
     * matching the track's favorite flag.
     */
    private final PlaybackStateCompat.Builder favoritePlaybackState =
            new PlaybackStateCompat.Builder().setActions(
                    PlaybackStateCompat.ACTION_STOP
                            | PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SEEK_TO
                            | PlaybackStateCompat.ACTION_PLAY_PAUSE);
    private final PlaybackStateCompat.Builder playbackState =
            new PlaybackStateCompat.Builder().setActions(
                    PlaybackStateCompat.ACTION_STOP
                            | PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SEEK_TO
                            | PlaybackStateCompat.ACTION_PLAY_PAUSE);
    private PlaybackStateCompat.Builder currentPlaybackState;
    /**
     * Soft reference, so the decoded default artwork can be reclaimed under memory pressure and
     * decoded again when next needed.
     */
    private SoftReference<Bitmap> artworkCache;

    private MediaSessionManager() {
        // Custom actions are added only on API 21 and above; below that, the two builders stay
        // identical.
        if (AndroidVersion.isAtLeast(21)) {
            favoritePlaybackState
                    .addCustomAction("com.prisario.music.action.FAVORITE", "FAVORITE", R.drawable.vector_notify_favorite)
                    .addCustomAction("com.prisario.music.action.STOP", "STOP", R.drawable.vector_notify_close);
            playbackState
                    .addCustomAction("com.prisario.music.action.UNFAVORITE", "FAVORITE", R.drawable.vector_notify_unfavorite)
                    .addCustomAction("com.prisario.music.action.STOP", "STOP", R.drawable.vector_notify_close);
        }
        currentPlaybackState = playbackState;
        // Read once here; setBluetoothLyricEnabled changes it only in memory.
        bluetoothLyricEnabled = AppPreferences.getInstance().getBoolean("bluetooth_lyric", true);
    }

    /**
     * Creates the session at most once per state-0 period, under the class lock. A null context
     * returns with the state still 0, so a later call retries. An exception sets state 2, which
     * nothing here resets, so all session calls stop for this instance.
     */
    private void ensureSession() {
        if (sessionState == 0) {
            synchronized (MediaSessionManager.class) {
                if (sessionState == 0) {
                    try {
                        Context context = App.getInstance().getAppContext();
                        if (context == null)
                            return;
                        ComponentName componentName = new ComponentName(context, MediaButtonReceiver.class);
                        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        mediaButtonIntent.setComponent(componentName);
                        // Broadcast aimed at MediaButtonReceiver, given to the session as its
                        // media-button receiver target.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, PendingIntentFlags.getFlags());
                        session = new MediaSessionCompat(context, context.getPackageName() + ".MUSIC", componentName, pendingIntent);
                        session.setCallback(callback);
                        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                        sessionState = 1;
                    } catch (Exception e) {
                        sessionState = 2;
                    }
                }
            }
        }
    }

    public static MediaSessionManager getInstance() {
        if (instance == null) {
            synchronized (MediaSessionManager.class) {
                if (instance == null) {
                    instance = new MediaSessionManager();
                }
            }
        }
        return instance;
    }

    private Bitmap getDefaultArtwork() {
        // Decoded again when the soft reference has been cleared or the bitmap recycled. A null
        // decode result is cached as well, so the next call retries it.
        Bitmap cachedBmp = artworkCache == null ? null : artworkCache.get();
        if (cachedBmp == null || cachedBmp.isRecycled()) {
            Resources res = App.getInstance().getAppContext().getResources();
            cachedBmp = BitmapFactory.decodeResource(res, R.drawable.notify_default_album);
            artworkCache = new SoftReference<>(cachedBmp);
        }
        return cachedBmp;
    }

    // While a car is connected over Bluetooth, the current lyric line is published as the title.
    private boolean syncLyricLine(int pos, int state, boolean force) {
        // Requires lyrics enabled, a car connection, a ready session, a loaded lyric and a current
        // request; otherwise it returns false and the caller sends playback state alone. Without
        // force, an unchanged line index also returns false, so per-position updates republish
        // only when the line changes. A true result means metadata and playback state were both
        // sent.
        if (bluetoothLyricEnabled && carBluetoothConnected && sessionState == 1 && lyric != null && lyricRequest != null) {
            int index = lyric.findIndex(pos);
            if (!force && lyric.getCurrentIndex() ==
                    index) {
                return false;
            }
            lyric.setCurrentIndex(index);
            // The line's text becomes the title only while playing and with a found index. Paused
            // playback, or -1 from findIndex, falls back to the track title, so pausing mid-song
            // shows the song name instead of the lyric.
            publishMetadata(bluetoothLyricEnabled && carBluetoothConnected && index != -1 && state ==
                    PlaybackStateCompat.STATE_PLAYING ? lyric.getLine(index).getText() : lyricRequest.getMusicTitle());
            return true;
        }
        return false;
    }

    private void publishMetadata(String title) {
        try {
            if (sessionState == 1) {
                metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
                session.setMetadata(metadata.build());
                // Speed 0 keeps controllers from extrapolating the position, so it advances only
                // through setPosition calls.
                currentPlaybackState.setState(playState,
                        position, 0.0f,
                        SystemClock.elapsedRealtime());
                session.setPlaybackState(currentPlaybackState.build());
            }
        } catch (Exception e) {
            DebugConfig.logError(getClass().getSimpleName(), e);
        }
    }

    private void publishPlaybackState() {
        try {
            if (sessionState == 1) {
                currentPlaybackState.setState(playState, position, 0.0f, SystemClock.elapsedRealtime());
                session.setPlaybackState(currentPlaybackState.build());
            }
        } catch (Exception e) {
            DebugConfig.logError(getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onLyricLoaded(LyricRequest request, LyricInfo lyricInfo) {
        // Results for any other track are dropped. force republishes the title whatever index the
        // new lyric already holds.
        if (request.equals(lyricRequest)) {
            lyric = lyricInfo;
            syncLyricLine((int) position, playState, true);
        }
    }

    /**
     * Creates the session on demand; may return null while no session has been created.
     */
    public MediaSessionCompat getSession() {
        ensureSession();
        return session;
    }


    /**
     * True when Bluetooth auto-start is on. Otherwise false only within 2000 ms of a car
     * connection: connected at 10000 ms, a call at 11500 ms gives false and one at 12001 ms gives
     * true.
     */
    public boolean canShowNotification() {
        if (AppPreferences.getInstance().isBluetoothAutoStart()) {
            return true;
        }
        return !carBluetoothConnected || SystemClock.elapsedRealtime() - carConnectTime > 2000;
    }


    public boolean isActive() {
        return sessionState == 1;
    }

    public void setCarBluetoothConnected(boolean connected) {
        DebugConfig.log("MediaSessionManager", "setCarBluetoothConnected:" + connected);
        // Updated on every call, so a repeated "connected" restarts the 2-second window even
        // though the flag below does not change.
        carConnectTime = connected ? SystemClock.elapsedRealtime() : 0;
        if (carBluetoothConnected != connected) {
            carBluetoothConnected = connected;
            // On a change, either requests lyrics for the current track or restores its plain
            // title. Connecting while lyrics are disabled takes the restore path.
            if (bluetoothLyricEnabled && carBluetoothConnected) {
                if (lyricRequest != null) {
                    LyricHelper.loadLyric(lyricRequest, this);
                }
            } else if (lyricRequest != null) {
                publishMetadata(lyricRequest.getMusicTitle());
            }
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public boolean isCurrentRequest(LyricRequest request) {
        // Only the current track's request counts as current.
        return request.equals(lyricRequest);
    }

    /**
     * Acts even when the value is unchanged, so enabling lyrics again re-requests them.
     */
    public void setBluetoothLyricEnabled(boolean enable) {
        this.bluetoothLyricEnabled = enable;
        if (bluetoothLyricEnabled && carBluetoothConnected) {
            if (lyricRequest != null) {
                LyricHelper.loadLyric(lyricRequest, this);
            }
        } else if (lyricRequest != null) {
            publishMetadata(lyricRequest.getMusicTitle());
        }
    }

    @Override
    public void onLyricRequested(LyricRequest request) {

    }

    public void updateNowPlaying(Music music, Bitmap artwork) {
        // Chosen before ensureSession and not sent here; the new custom action reaches controllers
        // with the next setPlaying or setPosition.
        currentPlaybackState = music.isFavorite() ? favoritePlaybackState : playbackState;
        ensureSession();
        if (sessionState == 1) {
            try {
                if (artwork == null) {
                    artwork = getDefaultArtwork();
                }
                // Oversized artwork is not passed to the session
                if (artwork != null && !artwork.isRecycled() &&
                        (artwork.getWidth() > ThemeColors.maxArtworkSize || artwork.getHeight()
                                > ThemeColors.maxArtworkSize)) {
                    artwork = null;
                }
                metadata
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.getArtist())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.getAlbum())
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, music.getDuration())
                        .putString(MediaMetadataCompat.METADATA_KEY_GENRE, music.getGenre())
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork);
                session.setMetadata(metadata.build());
                if (DebugConfig.enabled) {
                    Log.e("MediaSessionManager", "setRemote");
                }
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
            // Only reached while the session is ready. Until then lyricRequest stays on the
            // previous track.
            LyricRequest item = new LyricRequest(music);
            // A fresh request is built on every call. An equal one keeps the loaded lyric; a
            // different one clears it and reloads only while the car connection and the lyric
            // setting allow.
            if (!item.equals(lyricRequest)) {
                lyricRequest = item;
                lyric = null;
                if (carBluetoothConnected && bluetoothLyricEnabled) {
                    LyricHelper.loadLyric(lyricRequest, this);
                }
            }
        }
    }

    public void setPosition(long pos) {
        position = pos;
        // Stored first because syncLyricLine and publishPlaybackState both send the field, not
        // the argument.
        if (!syncLyricLine((int) pos, playState, false)) {
            publishPlaybackState();
        }
    }

    public void setPlaying(boolean playing) {
        playState = playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        ensureSession();
        // Forced, so the title flips between lyric line and track title when play state changes,
        // even if the line index stays the same.
        if (!syncLyricLine((int) position, playState, true)) {
            publishPlaybackState();
        }
    }

    /**
     * Creates the session if needed before marking it active, and does nothing when creation
     * failed.
     */
    public void activate() {
        ensureSession();
        if (sessionState == 1) {
            try {
                session.setActive(true);
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    /**
     * Releases the session and, through finally, returns the state to 0 even if release throws, so
     * the next ensureSession builds a new session. The metadata builder keeps its keys for that
     * new session.
     */
    public void deactivate() {
        if (sessionState == 1) {
            try {
                session.setActive(false);
                session.release();
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            } finally {
                sessionState = 0;
            }
        }
    }
}
