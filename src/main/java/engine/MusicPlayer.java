/*
 * Plays songs through one android.media.MediaPlayer at a time: playMusic releases the previous
 * player, builds a new one and prepares it asynchronously, and onPrepared applies looping, volume,
 * a pending seek and queued runWhenReady actions before starting when asked. The prepared and
 * started flags decide whether a call reaches the player or is deferred. Registered callbacks hear
 * progress every 500 ms while playing, song and state changes, and a PlaybackResult when a song
 * completes or fails. Each start first requests audio focus when focus handling is on, and the
 * output volume is the stereo balance times a preamp gain times a fade factor.
 */
package engine;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.music.util.AppPreferences;
import app.music.util.MediaSourceHelper;
import audio.PreampListener;
import util.App;
import util.Callback;
import b7.EqualizerManager;
import util.DebugConfig;
import util.FlagUtils;
import volume.StereoVolume;

/**
 * Plays one song at a time through android.media.MediaPlayer. Flags of playMusic: 8 loads the
 * song and stays stopped (otherwise it plays), 4 reloads it even when it is the loaded song,
 * 16 marks a restored session whose position is set afterwards.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * The first fade step runs at once and the other nine follow 30 ms apart, so a fade lasts
     * about 270 ms.
     */
    private static final int FADE_STEPS = 10;
    private static final long FADE_STEP_MS = 30;

    /**
     * Copy-on-write, so a callback that registers another listener while being notified does not
     * break the loop that is notifying it.
     */
    private final List<PlaybackCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Actions waiting for preparation; onPrepared runs them once, and releasePlayer drops them
     * along with the player.
     */
    private final List<Runnable> readyActions = new ArrayList<>();
    /**
     * Main-thread handler that drives the progress tick and each fade step.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context = App.getInstance().getContext();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final PreampListener preamp;

    private MediaPlayer player;
    /**
     * The song most recently requested, kept even when it failed to load so that resume can retry
     * it.
     */
    private Music current;
    /**
     * The song that last actually started; it lags behind current while a new song is still
     * preparing.
     */
    private Music playing;
    /**
     * True once the current player finished preparing; until then position, duration and seeks are
     * served from fields instead of the player.
     */
    private boolean prepared;
    /**
     * True while playback runs; changed only through setStarted so the tick and the callbacks stay
     * in step with it.
     */
    private boolean started;
    /**
     * Tells onPrepared whether to start; pauseNoFade clears it so a pause made during preparation
     * wins.
     */
    private boolean startWhenPrepared;
    /**
     * Set on a transient focus loss only if music was playing, so regaining focus resumes only
     * that playback.
     */
    private boolean resumeOnFocusGain;
    /**
     * A seek requested before preparation, applied in onPrepared and reported by getPosition
     * meanwhile; 0 means none.
     */
    private int pendingSeek;
    /**
     * When the latest start happened, used to flag a completion within one second of it.
     */
    private long startTime;
    /**
     * When progress was last saved; the tick saves again only once 3000 ms have passed since then.
     */
    private long lastSave;
    /**
     * Volume multiplier from 0 to 1 that the fade ramps, applied on top of the stereo levels and
     * the preamp gain.
     */
    private float fade = 1f;
    private float speed;
    private float pitch;
    private boolean looping;
    private boolean audioFocus = true;
    private int playbackMode;
    private StereoVolume volume;
    /**
     * The fade currently scheduled, kept so a new fade or a start can cancel it.
     */
    private Runnable fadeTask;

    /**
     * While started, reports position and duration to each callback, saves progress at most every
     * three seconds and reposts itself after 500 ms; setStarted posts and removes it, and the
     * started check ends a run that was already queued.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            int position = getPosition();
            for (PlaybackCallback callback : callbacks) {
                callback.onProgress(position, getDuration());
            }
            if (SystemClock.elapsedRealtime() - lastSave >= 3000) saveProgress();
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Restores speed, pitch, the stereo levels (default 1 per channel) and both preamp values
     * (default 0) from preferences; no MediaPlayer exists until playMusic runs.
     */
    public MusicPlayer() {
        AppPreferences prefs = AppPreferences.getInstance();
        speed = prefs.getPlaySpeed();
        pitch = prefs.getPlayPitch();
        volume = new StereoVolume(prefs.getFloat("stereo_volume_left", 1f), prefs.getFloat("stereo_volume_right", 1f));
        preamp = new PreampListener(prefs.getFloat("preamp_with_tag", 0), prefs.getFloat("preamp_without_tag", 0));
    }

    /**
     * A callback already registered is not added again, so it is notified once per event.
     */
    public void addCallback(PlaybackCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void playMusic(Music music, int flags) {
        // Flag 8 loads the song without starting it; flag 4, checked below, forces a reload of the
        // song that is already loaded.
        boolean start = !FlagUtils.hasFlag(flags, 8);
        // With nothing to play the player is released, yet current still records the request.
        if (music == null || TextUtils.isEmpty(music.getPath())) {
            releasePlayer();
            current = music;
            return;
        }
        // Same song already loaded and no reload flag: the player is kept and only resumed when
        // starting was asked and it is stopped.
        if (player != null && music.equals(current) && !FlagUtils.hasFlag(flags, 4)) {
            current = music;
            if (start && !started) resume();
            return;
        }
        // Callbacks hear of a new song only when it replaces a different known song, not on the
        // very first load.
        if (current != null && !music.equals(current)) {
            for (PlaybackCallback callback : callbacks) {
                callback.onMusicUpdated(music);
            }
        }
        // Releasing first keeps a single player and wake lock alive; pendingSeek resets so the new
        // song starts at 0 unless a seek arrives before preparation.
        releasePlayer();
        current = music;
        pendingSeek = 0;
        startWhenPrepared = start;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // The equalizer is bound to the new player's audio session before preparation begins.
        EqualizerManager.getInstance().setAudioSessionId(player.getAudioSessionId());
        // A failure to set the source or begin preparing reports code 2 when the file exists and 1
        // when it does not; otherwise the outcome arrives later through onPrepared or onError.
        try {
            MediaSourceHelper.setPlayerSource(player, music);
            player.prepareAsync();
        } catch (Exception e) {
            DebugConfig.logError("MusicPlayer", e);
            fail(new File(music.getPath()).exists() ? 2 : 1);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a callback from a player that has since been released and replaced.
        if (mp != player) return;
        prepared = true;
        player.setLooping(looping);
        applyVolume();
        // A seek made while preparing is applied now; 0 is skipped because the song starts there
        // anyway.
        if (pendingSeek > 0) player.seekTo(pendingSeek);
        // Iterates a copy because an action may change the list, for example by starting another
        // song, which clears it through releasePlayer.
        for (Runnable action : new ArrayList<>(readyActions)) {
            action.run();
        }
        readyActions.clear();
        // Gives callbacks the real duration and the starting position before playback begins.
        for (PlaybackCallback callback : callbacks) {
            callback.onProgress(getPosition(), getDuration());
        }
        if (startWhenPrepared) start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != player || !prepared) return;
        Music music = current;
        // Flags a song that ended within 1000 ms of its start.
        boolean delay = SystemClock.elapsedRealtime() - startTime < 1000;
        setStarted(false);
        // The finished song's saved progress goes back to 0 so it is not later restored at its
        // end.
        AppPreferences.getInstance().setMusicProgress(music.getId(), 0);
        for (PlaybackCallback callback : callbacks) {
            callback.onResult(PlaybackResult.completed(music, delay));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != player) return true;
        int code;
        // Server death maps to 3, a missing file to 1, unsupported or malformed media to 2 and
        // anything else to 0; the file check comes before the format check, so a deleted file is
        // reported as missing.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            code = 3;
        } else if (!new File(current.getPath()).exists()) {
            code = 1;
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            code = 2;
        } else {
            code = 0;
        }
        fail(code);
        return true;
    }

    /**
     * Captures current before the release, then reports an error result with skip set; current
     * stays set so resume can retry the song with a reload.
     */
    private void fail(int code) {
        Music music = current;
        releasePlayer();
        for (PlaybackCallback callback : callbacks) {
            callback.onResult(PlaybackResult.error(music, code, true));
        }
    }

    private void start() {
        // Cancels a fade-out in progress so its pause action cannot stop the playback starting
        // now.
        handler.removeCallbacks(fadeTask);
        // With focus handling on, nothing starts unless the focus request is granted.
        if (audioFocus && audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        // With volume fade on, playback begins silent and ramps up; otherwise it begins at full
        // volume.
        fade = AppPreferences.getInstance().isVolumeFade() ? 0f : 1f;
        applyVolume();
        player.start();
        applyParams();
        startTime = SystemClock.elapsedRealtime();
        playing = current;
        setStarted(true);
        if (fade < 1f) fadeTo(1f, null);
    }

    public void pause() {
        // With fade on and music playing, volume ramps to silence and pauseNoFade runs at the end
        // of the ramp; otherwise the pause is immediate.
        if (started && AppPreferences.getInstance().isVolumeFade()) {
            fadeTo(0f, this::pauseNoFade);
        } else {
            pauseNoFade();
        }
    }

    public void pauseNoFade() {
        // Cleared even when not started, so a pause made during preparation stops onPrepared from
        // starting playback.
        startWhenPrepared = false;
        if (!started) return;
        player.pause();
        setStarted(false);
        // Stores the position so the song can be restored later.
        saveProgress();
    }

    public void resume() {
        // No player: reload current with flag 4 and start it once prepared; prepared: start if
        // stopped; still preparing: start when ready.
        if (player == null) {
            if (current != null) playMusic(current, 4);
        } else if (prepared) {
            if (!started) start();
        } else {
            startWhenPrepared = true;
        }
    }

    public boolean isPlaying() {
        return started;
    }

    /** A song is loaded and stopped. */
    public boolean isPaused() {
        // Also true while a song is still preparing.
        return player != null && !started;
    }

    public Music getCurrentMusic() {
        return current;
    }

    public Music getPlayingMusic() {
        return playing;
    }

    public int getPosition() {
        // Before preparation the pending seek is reported, for example 42000 after seek(42000) on
        // a preparing player.
        return prepared ? player.getCurrentPosition() : pendingSeek;
    }

    private int getDuration() {
        // Until preparation ends, the duration comes from the song's stored value, or 0 when there
        // is no song.
        return prepared ? player.getDuration() : current == null ? 0 : current.getDuration();
    }

    public void seekTo(int position) {
        seek(position, false);
    }

    /**
     * Does nothing without a player; while preparing, the position waits in pendingSeek. Callbacks
     * hear the requested position at once, and save stores it as the song's progress.
     */
    public void seek(int position, boolean save) {
        if (player == null) return;
        if (prepared) {
            player.seekTo(position);
        } else {
            pendingSeek = position;
        }
        for (PlaybackCallback callback : callbacks) {
            callback.onProgress(position, getDuration());
        }
        if (save && current != null) AppPreferences.getInstance().setMusicProgress(current.getId(), position);
    }

    public void stopPlayer(boolean strict, Runnable afterStop) {
        // Progress is saved before the release because saveProgress writes nothing once the player
        // is gone; strict also forgets the song, so a later resume has nothing to reload.
        saveProgress();
        releasePlayer();
        audioManager.abandonAudioFocus(this);
        if (strict) current = null;
        if (afterStop != null) afterStop.run();
    }

    /**
     * Runs at once on a prepared player, otherwise queues the action for onPrepared; releasing the
     * player drops queued actions.
     */
    public void runWhenReady(Runnable action) {
        if (prepared) {
            action.run();
        } else {
            readyActions.add(action);
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // The value is always stored, but applyParams passes it to the player only while playing
        // on API 23 or later.
        this.speed = speed;
        applyParams();
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        applyParams();
    }

    public void setLooping(boolean looping) {
        // Stored so that the next player receives it in onPrepared.
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setAudioFocus(boolean audioFocus) {
        // Turning focus handling off abandons focus now and lets later starts skip the request.
        this.audioFocus = audioFocus;
        if (!audioFocus) audioManager.abandonAudioFocus(this);
    }

    public void setPlaybackMode(int playbackMode) {
        this.playbackMode = playbackMode;
    }

    public void setVolume(StereoVolume volume, boolean save) {
        this.volume = volume;
        // save persists both channels under the keys the constructor reads back.
        if (save) {
            AppPreferences.getInstance().putFloat("stereo_volume_left", volume.getLeft());
            AppPreferences.getInstance().putFloat("stereo_volume_right", volume.getRight());
        }
        applyVolume();
    }

    /** The callback edits the preamps and returns true when they changed. */
    public void setVolume(Callback<PreampListener> callback, boolean save) {
        // Preferences and volume change only when the callback reports a change.
        if (callback.onResult(preamp)) {
            if (save) {
                AppPreferences.getInstance().putFloat("preamp_with_tag", preamp.getWithTag());
                AppPreferences.getInstance().putFloat("preamp_without_tag", preamp.getWithoutTag());
            }
            applyVolume();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A transient loss remembers whether music was playing and pauses without fade, and a
        // later gain resumes only in that case; a permanent loss pauses and forgets. Other focus
        // changes leave playback as it is.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (resumeOnFocusGain) resume();
            resumeOnFocusGain = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            resumeOnFocusGain = started;
            pauseNoFade();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            resumeOnFocusGain = false;
            pauseNoFade();
        }
    }

    private void setStarted(boolean value) {
        // Repeated values are ignored, so the tick restarts and callbacks hear a change only when
        // the state really flips.
        if (started == value) return;
        started = value;
        handler.removeCallbacks(progressTick);
        if (value) handler.post(progressTick);
        for (PlaybackCallback callback : callbacks) {
            callback.onStateChanged(value);
        }
    }

    private void fadeTo(float target, Runnable end) {
        // Moves fade to target in ten equal steps; from 0 to 1 each step adds 0.1, and the last
        // step sets target exactly to avoid rounding drift.
        final float step = (target - fade) / FADE_STEPS;
        // The captured player lets each step stop once the song has been replaced.
        final MediaPlayer mp = player;
        handler.removeCallbacks(fadeTask);
        fadeTask = new Runnable() {
            int left = FADE_STEPS;

            @Override
            public void run() {
                if (mp != player) return;
                fade = --left <= 0 ? target : fade + step;
                applyVolume();
                if (left > 0) {
                    handler.postDelayed(this, FADE_STEP_MS);
                } else if (end != null) {
                    // After the end action runs, fade returns to 1 so the paused player is not
                    // left silent for its next start.
                    end.run();
                    fade = 1f;
                    applyVolume();
                }
            }
        };
        handler.post(fadeTask);
    }

    private void applyVolume() {
        if (player == null) return;
        // The untagged preamp in dB becomes a gain of 10^(dB/20) capped at 1, so it can only lower
        // the volume: -6 dB gives about 0.5, while +6 dB stays 1. Each channel is its stereo level
        // times that gain times fade.
        float gain = Math.min(1f, (float) Math.pow(10, preamp.getWithoutTag() / 20f)) * fade;
        player.setVolume(volume.getLeft() * gain, volume.getRight() * gain);
    }

    private void applyParams() {
        // Does nothing when not playing or below API 23, where PlaybackParams does not exist; an
        // exception from the player is logged instead of propagating.
        if (!started || Build.VERSION.SDK_INT < 23) return;
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
        } catch (RuntimeException e) {
            DebugConfig.logError("MusicPlayer", e);
        }
    }

    private void saveProgress() {
        // lastSave moves even when nothing is written, so the tick waits another three seconds;
        // songs with id -1 are never saved.
        lastSave = SystemClock.elapsedRealtime();
        if (current != null && current.getId() != -1 && player != null) {
            AppPreferences.getInstance().setMusicProgress(current.getId(), getPosition());
        }
    }

    private void releasePlayer() {
        // Clears the player field and prepared before release, so late callbacks from the old
        // instance fail their mp != player checks; setStarted(false) then stops the tick and
        // notifies callbacks.
        readyActions.clear();
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            prepared = false;
            old.release();
        }
        setStarted(false);
    }
}
