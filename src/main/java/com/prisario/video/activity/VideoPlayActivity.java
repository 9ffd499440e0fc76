/*
 * Runs full-screen video playback. It builds a TextureView inside the player parent, hands its
 * Surface to the shared PlayerManager while the output type is 1, and reacts to player, subtitle
 * and display events through @Subscribe handlers and the EventManager listener. A
 * VideoPlayerController wraps the overlay, display, A-B and surface overlay views, and this
 * activity forwards aspect, configuration, volume and state changes to it. Controller pages share
 * one container. A completion event that arrives while the home controller page is open is
 * deferred and runs when that page is removed.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleDragLayout;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.mode.video.view.VideoABView;
import com.prisario.video.mode.video.view.VideoDisplayView;
import com.prisario.video.mode.video.view.VideoOverlayView;
import com.prisario.video.mode.video.view.VideoPlayerController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import display.DisplayUtil;
import videoutil.ThemeStore;
import display.WindowHelper;

import util.DebugConfig;
import util.DensityUtil;
import util.ToastUtil;

import fragment.HomeFragments;
import fragment.VolumeFragment;

import media.video.music.musicplayer.R;

import navigation.NavigationUtil;

import display.MediaDisplayEvent;
import playerevent.MediaFinishEvent;
import playerevent.MediaPlayCompleteEvent;
import playerevent.MediaPlayStateEvent;
import playerevent.MediaPreparedEvent;
import playerevent.MediaProgressEvent;

import player.EventManager;
import player.PlayerManager;

import page.PageFragment;
import subtitleevent.SubtitleDownloadEvent;
import events.SubtitleLoadedEvent;
import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleSettingEvent;
import app.subtitle.SubtitleLoader;
import theme.ColorTheme;
import theme.ThemeManager;
import controller.ControllerFragment;
import app.state.MediaItemHolder;
import output.VideoOutput;
import subtitlefile.SubtitleUtil;
import window.HideManager;
import window.OverlayPermission;

/**
 * Implements EventManager.Listener for player state and position updates, and
 * SurfaceTextureListener to learn when the texture's surface can be handed to the player.
 */
public class VideoPlayActivity extends VideoBaseActivity implements EventManager.Listener, TextureView.SurfaceTextureListener {

    private FrameLayout playerParent;
    private SubtitleDragLayout subtitleDragLayout;
    private SubtitleView subtitleView;

    private TextureView textureView;

    public VideoPlayerController playerController;
    /**
     * Stays true until the first non-error prepare is handled, and is set back to true when the
     * media path changes, so onFirstPrepared can fire again for the new item.
     */
    private boolean firstPrepare = true;
    private boolean screenLocked = false;
    /**
     * Starts from the launch extra. onPause sets it when it pauses a playing type-1 output, and
     * onResume consumes it by clearing it and calling play.
     */
    private boolean autoPlay = true;
    /**
     * Set by any result for request 10119. It is cleared only after onRestart finds the overlay
     * permission granted and starts floating play.
     */
    private boolean pendingOverlayPermission;

    /**
     * True from openFirstMedia until removeControllerFragment, and decides whether a completion
     * event is deferred into pendingAction.
     */
    private boolean controllerOpen;
    private Runnable pendingAction;

    private MediaItem currentMediaItem;

    private boolean landscape = false;
    /**
     * Index passed to DisplayUtil and the controller. It is 0 unless ThemeStore holds a saved
     * mode, and is reloaded each time the texture view is recreated.
     */
    private int aspectMode = 0;

    /**
     * Also passed as the scale argument of applyTextureLayout, and reset to 1.0 by applyAspectMode
     * when reset is true.
     */
    private float playbackSpeed = 1.0F;

    private View nightModeCover;

    private int playState;

    /**
     * Last position reported through onPlayerStateChanged; 0 before the first callback, like
     * playState.
     */
    private long position;

    public boolean isPaused = false;

    public FrameLayout getOverlayView() {
        return findViewById(R.id.video_overlay_view);
    }

    private void returnToMain() {
        NavigationUtil.backToMain(this);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires a
     * new task when starting an activity from such a context.
     */
    public static void launch(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onThemeChanged(ColorTheme colorTheme) {
        ThemeManager.getInstance().applyTheme(rootView, this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        DisplayUtil.setImmersive(this, true);
        DisplayUtil.hideSystemBars(this);
        subtitleDragLayout = findViewById(R.id.player_subtitle_drag_layout);
        subtitleView = findViewById(R.id.player_subtitle_view);
        playerController = new VideoPlayerController(
                this,
                (VideoOverlayView) findViewById(R.id.video_overlay_view),
                (VideoDisplayView) findViewById(R.id.video_display_view),
                (VideoABView) findViewById(R.id.video_ab_view),
                (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        playerController.init();
        if (ThemeStore.getInstance().isBrightnessSaved()) {
            playerController.applyBrightness(this, ThemeStore.getInstance().getBrightness());
        }
        // playerParent must be found before recreateTextureView, which inserts the texture at
        // child index 0 so it is drawn beneath the parent's other children.
        playerParent = findViewById(R.id.player_parent);
        nightModeCover = view.findViewById(R.id.night_mode_cover_view);
        nightModeCover.setVisibility(View.GONE);
        recreateTextureView();
        // Feeds the player's current playing state through the same handler an event would use, so
        // the subtitle view starts in step without waiting for an event.
        onMediaPlayStateChanged(MediaPlayStateEvent.create(PlayerManager.getInstance().isPlaying()));
        currentMediaItem = PlayerManager.getInstance().getCurrentMediaItem();
        // The flag is marked shown before the home page opens, so the page is opened only while
        // the flag reports a first play.
        if (ThemeStore.getInstance().isFirstPlay()) {
            ThemeStore.getInstance().setFirstPlayShown();
            openFirstMedia();
        }
        EventManager.getInstance().addListener(this);
        // Without a stored style the defaults are white text at 18 sp, which the following call
        // then applies to the subtitle view.
        if (!ThemeStore.getInstance().isSubtitleStyleSet()) {
            ThemeStore.getInstance().setSubtitleColor(Color.WHITE);
            ThemeStore.getInstance().setSubtitleSize(18);
        }
        onSubtitleSettingChanged(SubtitleSettingEvent.create());
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setMediaItem(currentMediaItem);
            // The item is marked with subtitle state 1 before its subtitle is loaded into the
            // view, as onMediaItemChanged also does.
            currentMediaItem.setSubtitleState(1);
            SubtitleLoader.loadSubtitleInView(currentMediaItem, subtitleView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_play;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Keeps the display awake for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayUtil.setStatusBarColor(this, 0x4d000000);
        HideManager.setActive(this, true);
        WindowHelper.init(this);
        if (getIntent() != null) {
            // Any output other than type 1 is replaced by a surface output with no surface yet;
            // the real surface is supplied in onSurfaceTextureAvailable.
            if (PlayerManager.getInstance().getVideoOutput().getType() != 1) {
                PlayerManager.getInstance().setVideoOutput(VideoOutput.forSurface(null));
            }
            // Falls back to false when the extra is absent.
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    public void openFirstMedia() {
        // Set before the page is pushed, so a completion event during the home page is deferred
        // rather than navigating at once.
        controllerOpen = true;
        pushFragment(HomeFragments.createHome(), false);
    }

    public void showControllerFragment(ControllerFragment controllerFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever occupies the container, tagged by simple class name and without a back
        // stack entry. commitAllowingStateLoss avoids an IllegalStateException after state has
        // been saved.
        transaction.replace(R.id.video_play_controller_container, controllerFragment, controllerFragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    public void removeControllerFragment() {
        // Cleared even when no page is found. pendingAction runs only when a fragment is actually
        // removed; otherwise it stays queued for a later removal.
        controllerOpen = false;
        ControllerFragment controllerFragment = (ControllerFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        if (controllerFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(controllerFragment);
            transaction.commitAllowingStateLoss();
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    /**
     * Returns null when the container is empty, and also when the lookup or cast throws, e.g. a
     * ClassCastException when the container holds a fragment of another type.
     */
    public ControllerFragment getControllerFragment() {
        try {
            return (ControllerFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception e) {
            DebugConfig.logError("MainActivity", e);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in order: pop a back-stacked page, then let the controller consume
        // the press, and only then fall through to the default behaviour.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (playerController.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // With type-1 output the player moves to background output before the activity closes. It
        // is then paused, sought to its current position and refreshed, so it keeps its place
        // without this activity's surface.
        if (PlayerManager.getInstance().getVideoOutput().getType() == 1) {
            PlayerManager.getInstance().setVideoOutput(VideoOutput.background());
            PlayerManager.getInstance().pause();
            PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getPosition());
            PlayerManager.getInstance().refreshPlayback();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // playerController may be null if the activity is destroyed before initView ran.
        if (playerController != null) {
            playerController.release();
        }
        // Pairs with the addListener call in initView.
        EventManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; whether permission was granted is checked later in
        // onRestart.
        if (requestCode == 10119) pendingOverlayPermission = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The requested flag is cleared at once, so the check runs once per request. After 500 ms
        // floating play starts only if permission is granted; otherwise pendingOverlayPermission
        // stays set.
        if (pendingOverlayPermission && OverlayPermission.isRequested()) {
            OverlayPermission.setRequested(false);
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OverlayPermission.isGranted(VideoPlayActivity.this)) {
                        PlayerManager.getInstance().startFloatingPlay();
                        pendingOverlayPermission = false;
                    }
                }
            }, 500);
        }
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // Error prepares change nothing, so the texture keeps the alpha 0 it was created with.
        if (event.isError()) return;
        // onFirstPrepared needs both a first prepare and a duration above 1000, so an item with
        // duration 800 skips it but is still laid out and shown below.
        if (event.getMediaItem().getDuration() > 1000 && firstPrepare) {
            playerController.onFirstPrepared();
        }
        // reset is true, so each prepared item starts at speed 1.0 with the current aspect mode.
        applyAspectMode(aspectMode, true, false);
        textureView.setAlpha(1.0F);
        firstPrepare = false;
    }

    @Override
    protected void onPause() {
        // Only a playing type-1 output is paused here, and autoPlay records that so onResume can
        // resume it.
        if (PlayerManager.getInstance().getVideoOutput().getType() == 1) {
            if (PlayerManager.getInstance().isPlaying()) {
                autoPlay = true;
                PlayerManager.getInstance().pause();
            }
        }
        setPaused(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPaused(false);
        if (PlayerManager.getInstance().getVideoOutput().getType() == 1) {
            // Cleared before play, so a single pause and resume pair restarts playback once.
            if (autoPlay) {
                autoPlay = false;
                PlayerManager.getInstance().play();
            }
        }
    }

    @Subscribe
    public void onMediaItemChanged(MediaItemHolder mediaItemHolder) {
        // A different path gets a fresh texture, hidden controls, a reset first-prepare flag and
        // an unlocked screen. The same path keeps all of that and only refreshes the subtitle
        // binding.
        if (!currentMediaItem.getPath().equals(mediaItemHolder.getItem().getPath())) {
            recreateTextureView();
            setOverlayEnabled(false);
            firstPrepare = true;
            screenLocked = false;
        }
        currentMediaItem = mediaItemHolder.getItem();
        currentMediaItem.setSubtitleState(1);
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setMediaItem(currentMediaItem);
            SubtitleLoader.loadSubtitleInView(currentMediaItem, subtitleView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        // The controller is told first, then the layout is reapplied without resetting speed.
        playerController.onConfigurationChanged(newConfig);
        applyAspectMode(aspectMode, false, false);
        // An open volume page is closed through onBackPressed and pushed again as a new instance,
        // so it is rebuilt after the change.
        if (getControllerFragment() != null) {
            if (getControllerFragment() instanceof VolumeFragment) {
                onBackPressed();
                pushFragment(new VolumeFragment(), true);
            }
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Any output change to a type other than 1 closes the activity.
        if (event.getOutput().getType() != 1) {
            finish();
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MediaProgressEvent event) {
        subtitleView.setCurrentTime(event.getProgress());
        // The overlay is refreshed on every progress tick, but only while A-B looping is enabled.
        if (PlayerManager.getInstance().isABLoopEnabled()) refreshOverlay();
    }

    @Subscribe
    public void onMediaPlayComplete(MediaPlayCompleteEvent event) {
        if (controllerOpen) {
            // The return to main waits until removeControllerFragment runs it; otherwise it
            // happens immediately.
            pendingAction = VideoPlayActivity.this::returnToMain;
        } else {
            NavigationUtil.backToMain(this);
        }
    }

    public void onControllerHidden() {
    }

    /**
     * An overload of the completion handler: a finish event closes the activity directly, with no
     * deferral.
     */
    @Subscribe
    public void onMediaPlayComplete(MediaFinishEvent event) {
        finish();
    }

    @Subscribe
    public void onMediaPlayStateChanged(MediaPlayStateEvent event) {
        subtitleView.setPlaying(event.isPlaying());
        // onPlaybackStarted runs only for playing events; a pause only updates the subtitle view.
        if (event.isPlaying()) {
            onPlaybackStarted();
        }
    }

    public void onPlaybackStarted() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys return true, so the system never applies its own volume change. An open
        // volume page adjusts its own control; otherwise the controller changes the volume.
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            if (getControllerFragment() != null) {
                if (getControllerFragment() instanceof VolumeFragment) {
                    ((VolumeFragment) getControllerFragment()).adjustVolume(true);
                } else {
                    playerController.changeVolume(true);
                }
            } else {
                playerController.changeVolume(true);
            }
            return true;
        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            if (getControllerFragment() != null) {
                if (getControllerFragment() instanceof VolumeFragment) {
                    ((VolumeFragment) getControllerFragment()).adjustVolume(false);
                } else {
                    playerController.changeVolume(false);
                }
            } else {
                playerController.changeVolume(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void recreateTextureView() {
        // The listener is detached before removal so callbacks from the old texture no longer
        // reach this activity.
        if (textureView != null && textureView.getParent() != null) {
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        // The new texture starts at full width and 200 dp high, centred in the parent.
        ViewGroup.LayoutParams textureLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 200));
        ((FrameLayout.LayoutParams) textureLayoutParams).gravity = Gravity.CENTER;
        textureView.setLayoutParams(textureLayoutParams);
        playerParent.addView(textureView, 0);
        if (!ThemeStore.getInstance().isAspectModeSaved()) {
            aspectMode = 0;
        } else {
            aspectMode = ThemeStore.getInstance().getAspectMode();
        }
        // The listener is attached after the view is added. Alpha 0 keeps the texture hidden until
        // onMediaPrepared shows it.
        textureView.setSurfaceTextureListener(this);
        textureView.setAlpha(0);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // The output is reset to a surface with none attached and the texture is rebuilt. The new
        // surface arrives through onSurfaceTextureAvailable.
        PlayerManager.getInstance().setVideoOutput(VideoOutput.forSurface(null));
        recreateTextureView();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (PlayerManager.getInstance().getVideoOutput().getType() == 1) {
            PlayerManager.getInstance().setVideoOutput(VideoOutput.forSurface(new Surface(surfaceTexture)));
            // Replays a prepared event built from the player's current item and error state, so
            // layout and visibility are applied even if preparation finished before the surface
            // existed.
            onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().getCurrentMediaItem(), PlayerManager.getInstance().hasError()));
        } else {
            // If the output is no longer type 1 when a surface appears, the activity closes
            // instead of attaching it.
            finish();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void setOverlayEnabled(boolean enabled) {
        playerController.showControls(enabled);
    }

    public void setSubtitleDragLocked(boolean lock) {
        subtitleDragLayout.setCanDrag(!lock);
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void hideOverlayControls() {
        playerController.hideControls();
    }

    public void refreshOverlay() {
        playerController.refresh();
    }

    /**
     * e.g. applyAspectMode(2, true, false) sets speed to 1.0 and aspectMode to 2, stores 2 only if
     * a mode was already saved, lays out the texture with scale 1.0, and then notifies the
     * controller.
     */
    public void applyAspectMode(int mode, boolean reset, boolean isFirst) {
        if (reset) {
            playbackSpeed = 1.0F;
        }
        aspectMode = mode;
        // The mode is written back only when saving was already on, so a first call never starts
        // persisting it.
        if (ThemeStore.getInstance().isAspectModeSaved()) {
            ThemeStore.getInstance().setAspectMode(aspectMode);
        }
        DisplayUtil.applyTextureLayout(this, textureView, nightModeCover, aspectMode, getPlaybackSpeed(), screenLocked);
        playerController.onAspectModeChanged(aspectMode, isFirst);
    }

    /**
     * Lays out the texture with the given scale without storing it in playbackSpeed, so the next
     * applyAspectMode reverts to the stored speed.
     */
    public void applyScale(float scale) {
        DisplayUtil.applyTextureLayout(this, textureView, nightModeCover, aspectMode, scale, screenLocked);
    }

    public void resetTextureTransform() {
        DisplayUtil.resetTransform(this, textureView);
    }

    public void applyVideoSize(int width, int height) {
        DisplayUtil.setVideoSize(this, textureView, width, height);
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void setScreenLocked(boolean screenLocked) {
        this.screenLocked = screenLocked;
    }

    public int getAspectMode() {
        return aspectMode;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public long getPosition() {
        return position;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for request 12302 closes the activity, whatever was granted.
        if (requestCode == 12302) {
            finish();
        }
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isPlaybackPaused() {
        return isPaused;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubtitleLoadResult(SubtitleLoadedEvent event) {
        subtitleView.setSubtitle(event.getSource(), event.getSubtitle());
        // Dragging is enabled only when subtitles are visible and a subtitle was actually loaded.
        subtitleDragLayout.setEnabled(ThemeStore.getInstance().isSubtitleVisible() && event.getSubtitle() != null);
    }

    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent event) {
        // Re-sets the current time on an offset change so the shown line updates at once instead
        // of waiting for the next progress event.
        subtitleView.setCurrentTime(PlayerManager.getInstance().getPosition());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingEvent event) {
        subtitleView.setTextColor(ThemeStore.getInstance().getSubtitleColor());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeStore.getInstance().getSubtitleSize());
        subtitleView.setVisibility(ThemeStore.getInstance().isSubtitleVisible() ? View.VISIBLE : View.GONE);
    }

    public int getPlayState() {
        return playState;
    }

    @Override
    public void onPlayerStateChanged(int state, long position) {
        this.position = position;
        this.playState = state;
        // Only state 3 triggers onStateReady, while updatePlayState runs on every callback.
        if (state == 3) {
            playerController.onStateReady();
        }
        playerController.updatePlayState();
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        String result = event.getFilePath();
        // A non-null file path counts as success. The path, null after a failure, is then stored
        // under the target's key either way.
        ToastUtil.show(this, result != null ? getString(R.string.video_subtitle_download_succeed, event.getSubtitle().getName()) : getString(R.string.video_subtitle_download_failed, event.getSubtitle().getName()));
        SubtitleUtil.saveDownloadedPath(event.getTarget().getKey(), result);
    }

    @Override
    public void showFragment(PageFragment fragment, boolean addBackStack, boolean animation) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animations apply only when requested. The page replaces the container's content and
        // joins the back stack only when addBackStack is true.
        if (animation)
            transaction.setCustomAnimations(R.anim.video_right_in, R.anim.video_left_out, R.anim.video_left_in, R.anim.video_right_out);
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public boolean isNightModeCoverVisible() {
        return nightModeCover.getVisibility() == View.VISIBLE;
    }

    public void toggleNightModeCover() {
        // Flips the cover between VISIBLE and GONE; an INVISIBLE cover becomes VISIBLE.
        nightModeCover.setVisibility(nightModeCover.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
