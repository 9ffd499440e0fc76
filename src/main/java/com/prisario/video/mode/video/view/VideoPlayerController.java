/*
 * Drives the player screen's control bars and touch gestures over the video, acting on
 * PlayerManager, ThemeStore, the AudioManager and the hosting VideoPlayActivity. init must run
 * first: it inflates the bars into the overlay, wires the clicks and the seek bar, and hooks
 * gestures onto the SurfaceOverlayView. showControls arms a 4 s hide and a 500 ms ticker that
 * refreshes the time and play state while the bars show, and each handled click calls it again.
 * onDrag sorts a drag into one kind on its first scroll, and onDragEnd finishes it. release
 * removes the pending callbacks.
 */
package com.prisario.video.mode.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.video.activity.VideoPlayActivity;

import org.greenrobot.eventbus.EventBus;

import fragment.VolumeFragment;
import media.video.music.musicplayer.R;
import output.VideoOutput;
import player.PlayerManager;
import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleSettingEvent;
import util.MusicTextFormatter;
import videoutil.ThemeStore;
import window.OverlayPermission;

/**
 * The player screen's controls: the bars over the video (play/pause, seek, previous/next, lock,
 * aspect mode, A-B loop, night cover, floating window, play as audio, subtitles, their offset for
 * this video, volume), which show on a tap and hide after 4 s; dragging over the video seeks
 * (sideways), sets the brightness (left half) or the volume (right half).
 */
public class VideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Labels indexed by aspect mode; the array's length is also the number of modes the aspect
     * button cycles through.
     */
    private static final int[] ASPECT_NAMES = {R.string.video_aspect_fit, R.string.video_aspect_fill, R.string.video_aspect_stretch,
            R.string.video_aspect_16_9, R.string.video_aspect_4_3, R.string.video_aspect_original};
    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final VideoDisplayView displayView;
    private final VideoABView abView;
    private final SurfaceOverlayView surfaceOverlayView;
    private final AudioManager audioManager;
    private final Runnable autoHide = this::hideControls;
    /**
     * Runs every 500 ms while the bars are visible and stops posting itself once they are hidden;
     * showControls starts it again.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (controls.getVisibility() == View.VISIBLE) {
                refresh();
                overlayView.postDelayed(this, 500);
            }
        }
    };
    private View controls;
    private View lockedBar;
    private TextView titleView;
    private TextView playView;
    private TextView timeView;
    private TextView durationView;
    private SeekBar seekBar;
    /**
     * True while the finger is on the seek bar, so refresh does not move the thumb or the time out
     * from under it.
     */
    private boolean tracking;
    /**
     * The kind of the current drag: 0 not yet chosen, 1 seek, 2 brightness, 3 volume. It is set on
     * the first scroll of a touch and reset on down and at drag end.
     */
    private int gesture;
    /**
     * The position a seek drag will jump to when it ends; -1 means there is none.
     */
    private long seekTarget = -1;
    /**
     * Brightness and volume as they were when the drag began; each step adds the whole drag
     * distance to these, not to the last step.
     */
    private float startBrightness;
    private int startVolume;

    public VideoPlayerController(VideoPlayActivity activity, VideoOverlayView overlayView, VideoDisplayView displayView,
                                 VideoABView abView, SurfaceOverlayView surfaceOverlayView) {
        this.activity = activity;
        this.overlayView = overlayView;
        this.displayView = displayView;
        this.abView = abView;
        this.surfaceOverlayView = surfaceOverlayView;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public void init() {
        LayoutInflater.from(activity).inflate(R.layout.video_player_controls, overlayView, true);
        controls = overlayView.findViewById(R.id.video_control_bars);
        lockedBar = overlayView.findViewById(R.id.video_control_unlock);
        titleView = overlayView.findViewById(R.id.video_control_title);
        playView = overlayView.findViewById(R.id.video_control_play);
        timeView = overlayView.findViewById(R.id.video_control_time);
        durationView = overlayView.findViewById(R.id.video_control_duration);
        seekBar = overlayView.findViewById(R.id.video_control_seek);
        seekBar.setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.video_control_back, R.id.video_control_play, R.id.video_control_prev, R.id.video_control_next,
                R.id.video_control_lock, R.id.video_control_unlock, R.id.video_control_aspect, R.id.video_control_ab,
                R.id.video_control_night, R.id.video_control_float, R.id.video_control_audio, R.id.video_control_subtitle,
                R.id.video_control_subtitle_earlier, R.id.video_control_subtitle_later, R.id.video_control_volume}) {
            overlayView.findViewById(id).setOnClickListener(this);
        }
        // onDragEnd is passed with the listener as the drag-end callback, where a pending seek is
        // applied and the gesture is cleared.
        surfaceOverlayView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch starts with no gesture chosen, so the first scroll picks one
                // afresh.
                gesture = 0;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isShowing()) {
                    hideControls();
                } else {
                    showControls(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A locked screen ignores drags; e1 can be null for a scroll whose down event was
                // not delivered.
                if (activity.isScreenLocked() || e1 == null) {
                    return false;
                }
                onDrag(e1, e2);
                return true;
            }
        }, this::onDragEnd);
        refresh();
    }

    private void onDrag(MotionEvent e1, MotionEvent e2) {
        float dx = e2.getX() - e1.getX();
        // Measured as start minus end, so dragging upward is positive and raises brightness or
        // volume.
        float dy = e1.getY() - e2.getY();
        // At least 1, so the ratios below never divide by zero before layout.
        int width = Math.max(surfaceOverlayView.getWidth(), 1);
        int height = Math.max(surfaceOverlayView.getHeight(), 1);
        if (gesture == 0) {
            // A mostly sideways drag seeks; otherwise the half where the finger started decides,
            // left for brightness and right for volume. For example, dx 40 and dy -100 at x 300 of
            // width 1080 gives 2.
            gesture = Math.abs(dx) > Math.abs(dy) ? 1 : e1.getX() < width / 2f ? 2 : 3;
            // A negative window brightness means the system level is in use, so the value stored
            // in ThemeStore is the starting point instead.
            startBrightness = activity.getWindow().getAttributes().screenBrightness < 0 ? ThemeStore.getInstance().getBrightness()
                    : activity.getWindow().getAttributes().screenBrightness;
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (gesture == 1) {
            long duration = PlayerManager.getInstance().getDuration();
            // A drag across the full width moves 120 s, clamped to 0..duration. For example, width
            // 1000 and dx 250 at position 60000 gives 90000. This only shows the target; onDragEnd
            // performs the seek.
            seekTarget = Math.max(0, Math.min(duration, PlayerManager.getInstance().getPosition() + (long) (dx / width * 120000)));
            displayView.show(MusicTextFormatter.formatDuration(seekTarget) + " / " + MusicTextFormatter.formatDuration(duration));
        } else if (gesture == 2) {
            // A drag over the full height changes brightness by 1.0; the result is kept between
            // 0.01 and 1 and saved, so it carries over.
            float value = Math.max(0.01f, Math.min(1f, startBrightness + dy / height));
            applyBrightness(activity, value);
            ThemeStore.getInstance().setBrightness(value);
            displayView.show(activity.getString(R.string.video_brightness_value, Math.round(value * 100)));
        } else {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // A drag over the full height spans the whole volume range. For example, max 15, start
            // 5 and an upward drag of a third of the height give 10, shown as 10*100/15 = 66.
            int volume = Math.max(0, Math.min(max, startVolume + Math.round(dy / height * max)));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            displayView.show(activity.getString(R.string.video_volume_value, volume * 100 / Math.max(max, 1)));
        }
    }

    private void onDragEnd() {
        // Only a seek drag with a target seeks here; brightness and volume were applied while
        // dragging.
        if (gesture == 1 && seekTarget >= 0) {
            PlayerManager.getInstance().seekTo(seekTarget);
        }
        seekTarget = -1;
        gesture = 0;
    }

    public void applyBrightness(Activity a, float value) {
        WindowManager.LayoutParams params = a.getWindow().getAttributes();
        params.screenBrightness = value;
        a.getWindow().setAttributes(params);
    }

    /**
     * Either bar counts, so a tap on a locked screen hides the unlock button instead of showing it
     * again.
     */
    private boolean isShowing() {
        return controls.getVisibility() == View.VISIBLE || lockedBar.getVisibility() == View.VISIBLE;
    }

    /** Shows the bars (only the unlock button while the screen is locked) for a while; false hides them. */
    public void showControls(boolean show) {
        if (!show) {
            hideControls();
            return;
        }
        boolean locked = activity.isScreenLocked();
        // While locked only the unlock bar shows, so no other control can be pressed.
        controls.setVisibility(locked ? View.GONE : View.VISIBLE);
        lockedBar.setVisibility(locked ? View.VISIBLE : View.GONE);
        refresh();
        // Removing before posting leaves one pending hide and one ticker, so repeated taps restart
        // the 4 s instead of stacking.
        overlayView.removeCallbacks(autoHide);
        overlayView.postDelayed(autoHide, 4000);
        overlayView.removeCallbacks(ticker);
        overlayView.postDelayed(ticker, 500);
    }

    public void hideControls() {
        overlayView.removeCallbacks(autoHide);
        controls.setVisibility(View.GONE);
        lockedBar.setVisibility(View.GONE);
    }

    public void refresh() {
        PlayerManager pm = PlayerManager.getInstance();
        MediaItem item = pm.getCurrentMediaItem();
        titleView.setText(item == null ? null : item.getTitle());
        long duration = pm.getDuration();
        durationView.setText(MusicTextFormatter.formatDuration(duration));
        if (!tracking) {
            // Max and progress are in milliseconds, so onStopTrackingTouch can pass the progress
            // straight to seekTo.
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) pm.getPosition());
            timeView.setText(MusicTextFormatter.formatDuration(pm.getPosition()));
        }
        abView.refresh();
        updatePlayState();
    }

    public void updatePlayState() {
        playView.setText(PlayerManager.getInstance().isPlaying() ? R.string.video_pause : R.string.video_play);
    }

    public void onStateReady() {
        refresh();
    }

    public void onFirstPrepared() {
        showControls(true);
    }

    public void onAspectModeChanged(int mode, boolean first) {
        if (!first) {
            // The mode is wrapped by the number of labels, so any stored mode finds one; nothing
            // is shown when the mode is first applied.
            displayView.show(activity.getString(ASPECT_NAMES[mode % ASPECT_NAMES.length]));
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        refresh();
    }

    public void changeVolume(boolean up) {
        // Steps the music stream by one notch without the system volume UI, then shows the new
        // level as a percentage of the maximum; the maximum is taken as at least 1.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        int max = Math.max(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 1);
        displayView.show(activity.getString(R.string.video_volume_value, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max));
    }

    /** Back closes an open panel first; a locked screen keeps the player. */
    public boolean handleBackPressed() {
        // An open panel closes before anything else; returning true tells the caller that the back
        // press was used.
        if (activity.getControllerFragment() != null) {
            activity.removeControllerFragment();
            return true;
        }
        // While locked, back only brings up the unlock button instead of leaving.
        if (activity.isScreenLocked()) {
            showControls(true);
            return true;
        }
        return false;
    }

    public void release() {
        // Removes the pending hide and ticker; call it when the player screen is torn down.
        overlayView.removeCallbacks(autoHide);
        overlayView.removeCallbacks(ticker);
    }

    @Override
    public void onClick(View v) {
        PlayerManager pm = PlayerManager.getInstance();
        int id = v.getId();
        if (id == R.id.video_control_back) {
            activity.onBackPressed();
        } else if (id == R.id.video_control_play) {
            if (pm.isPlaying()) {
                pm.pause();
            } else {
                pm.play();
            }
        } else if (id == R.id.video_control_prev) {
            pm.previous();
        } else if (id == R.id.video_control_next) {
            pm.next();
        } else if (id == R.id.video_control_lock || id == R.id.video_control_unlock) {
            // Lock and unlock share one toggle, and subtitle dragging is locked exactly when the
            // screen is.
            activity.setScreenLocked(!activity.isScreenLocked());
            activity.setSubtitleDragLocked(activity.isScreenLocked());
        } else if (id == R.id.video_control_aspect) {
            // Moves to the next mode, wrapping after the last label, then stores and applies it.
            int mode = (activity.getAspectMode() + 1) % ASPECT_NAMES.length;
            ThemeStore.getInstance().setAspectMode(mode);
            activity.applyAspectMode(mode, true, false);
        } else if (id == R.id.video_control_ab) {
            pm.toggleABPoint();
        } else if (id == R.id.video_control_night) {
            activity.toggleNightModeCover();
        } else if (id == R.id.video_control_float) {
            startFloating();
        } else if (id == R.id.video_control_audio) {
            pm.setVideoOutput(VideoOutput.background());
        } else if (id == R.id.video_control_subtitle) {
            ThemeStore.getInstance().setSubtitleVisible(!ThemeStore.getInstance().isSubtitleVisible());
            EventBus.getDefault().post(SubtitleSettingEvent.create());
        } else if (id == R.id.video_control_subtitle_earlier || id == R.id.video_control_subtitle_later) {
            // The offset is stored per file path in 500 ms steps: later adds and earlier
            // subtracts. For example, two taps on later from 0 give 1000, passed to the message as
            // 1.0 seconds.
            String path = pm.getCurrentMediaItem().getPath();
            long offset = ThemeStore.getInstance().getSubtitleOffset(path) + (id == R.id.video_control_subtitle_later ? 500 : -500);
            ThemeStore.getInstance().setSubtitleOffset(path, offset);
            displayView.show(activity.getString(R.string.video_subtitle_offset_value, offset / 1000f));
            EventBus.getDefault().post(new SubtitleOffsetEvent());
        } else if (id == R.id.video_control_volume) {
            // The volume panel takes the place of the bars, so this branch returns before
            // showControls.
            hideControls();
            activity.pushFragment(new VolumeFragment(), true);
            return;
        }
        // Every other handled click keeps the bars up and restarts the 4 s hide.
        showControls(true);
    }

    /** The floating window needs the overlay permission; without it the settings page asks (request 10119). */
    private void startFloating() {
        // Without the permission, the system overlay settings page for this package opens with
        // request code 10119, and setRequested(true) records that it was asked.
        if (OverlayPermission.isGranted(activity)) {
            PlayerManager.getInstance().startFloatingPlay();
        } else {
            OverlayPermission.setRequested(true);
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 10119);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only the time label follows the finger; the seek itself happens once, on release.
        if (fromUser) {
            timeView.setText(MusicTextFormatter.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        tracking = true;
        // No auto-hide while the finger is on the bar; onStopTrackingTouch arms it again through
        // showControls.
        overlayView.removeCallbacks(autoHide);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
        // The progress is in milliseconds, matching the max set in refresh.
        PlayerManager.getInstance().seekTo(bar.getProgress());
        showControls(true);
    }
}
