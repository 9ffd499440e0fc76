/*
 * Lets the user pick a time range of one video and save it as a new file. initView starts the
 * range player and thumbnail loading with the controls disabled, and onMediaPrepared turns them on
 * and sizes the surface. Range view callbacks turn fractions of the bar into times for the player
 * and the labels, and player progress moves the bar back. Saving asks for a name, runs a
 * VideoCutTask, and shows progress and then a result dialog through the CutCallback methods.
 */
package com.prisario.video.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import cutter.CutCallback;
import cutter.VideoCutTask;

import dialog.CutNameDialog;
import dialog.CutResultDialog;
import dialog.ProgressFragment;
import dialog.VideoDialogs;

import media.video.music.musicplayer.R;

import mediainfo.MediaInfoUtil;
import mediainfo.TimeFormatter;

import app.player2.VideoRangePlayer;

import theme.ColorTheme;
import theme.ThemeManager;

import thumbnail.ThumbnailLoader;

import util.DebugConfig;
import util.MusicTextFormatter;
import util.StatusBarUtil;
import util.ToastUtil;

import videohelper.VideoLauncher;

/**
 * 视频裁剪
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoCutActivity extends VideoBaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnViewRangeChangedListener,
        VideoRangePlayer.PlayerListener, View.OnClickListener, ThumbnailLoader.ThumbnailLoadListener, CutCallback {

    private MediaItem mediaItem;
    private VideoRangePlayer playerController;
    private ThumbnailLoader thumbnailLoader;
    private SurfaceView surfaceView;
    private VideoCutRangeView rangeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView playButton;
    private ImageView saveButton;
    private View cutContainer;
    private TextView selectTimeView;
    private ProgressFragment progressFragment;
    private VideoCutTask cutTask;

    /**
     * The item travels under the "video" extra, which initData reads back.
     */
    public static void launch(Activity activity, MediaItem item) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", item);
        activity.startActivity(intent);
    }

    /**
     * Kept false from initView until onMediaPrepared, so nothing can play, seek or save before the
     * player has the media.
     */
    private void setControlsEnabled(boolean enable) {
        playButton.setEnabled(enable);
        saveButton.setEnabled(enable);
        rangeView.setEnabled(enable);
        cutContainer.setEnabled(enable);
    }

    /**
     * The progress fragment is added only after startCut returns. Progress reported before it is
     * visible is dropped by showProgress.
     */
    private void prepareCut() {
        CutNameDialog cutNameDialog = CutNameDialog.newInstance(mediaItem);
        cutNameDialog.setListener(new CutNameDialog.OnNameListener() {
            @Override
            public void onConfirm(String name) {
                // A second confirm while a cut is running starts nothing and adds no second
                // progress fragment.
                if (VideoCutTask.isRunning()) return;
                VideoCutActivity.this.startCut(name);
                progressFragment = ProgressFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(progressFragment, null).commitAllowingStateLoss();
            }
        });
        getSupportFragmentManager().beginTransaction().add(cutNameDialog, null).commitAllowingStateLoss();
    }

    /**
     * The range view gives fractions from 0 to 1, and each is multiplied by the duration. With 0.2
     * and 0.7 of a 60000 duration, the cut runs from 12000 to 42000.
     */
    private void startCut(String fileNameCut) {
        if (VideoCutTask.isRunning()) {
            return;
        }
        long leftTime = (long) (rangeView.getLeftRange() * mediaItem.getDuration());
        long rightTime = (long) (rangeView.getRightRange() * mediaItem.getDuration());
        if (DebugConfig.enabled) {
            Log.e("VideoCutter", "leftTime:" + MusicTextFormatter.formatDuration(leftTime));
            Log.e("VideoCutter", "rightTime:" + MusicTextFormatter.formatDuration(rightTime));
        }
        cutTask = new VideoCutTask();
        cutTask.execute(this, mediaItem, fileNameCut, leftTime, rightTime, this);
        // Playback is paused while the task runs. onPause and onDestroy also stop the player.
        playerController.pause();
    }


    @Override
    protected boolean initData(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // A missing extra falls back to a default item of media type 1, so later code never sees a
        // null mediaItem.
        mediaItem = getIntent().getParcelableExtra("video");
        if (mediaItem == null) {
            mediaItem = MediaItem.createDefault(1);
        }
        return super.initData(savedInstanceState);
    }

    @Override
    public void onThumbnailLoaded(int index, MediaItem item, Bitmap bitmap) {
        // The loaded frame becomes the strip painted behind the range handles.
        rangeView.setScrollPaintBitmap(bitmap);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // The play overlay shows only while paused.
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onRangeSeek(VideoCutRangeView view, boolean fromUser, float progress) {
        // Only drags by the user seek. Progress set from onProgress arrives with fromUser false
        // and is ignored, so the two callbacks do not feed each other.
        if (fromUser) {
            // For example, 0.25 of a 40000 duration seeks to 10000.
            int seek = (int) (progress * mediaItem.getDuration());
            playerController.seekAndPlay(seek, false);
        }
    }

    @Override
    public void onProgress(int currentPosition) {
        // The player position becomes a fraction of the bar. With a duration of zero the division
        // gives NaN or infinity.
        float rangeProgress = currentPosition / (float) mediaItem.getDuration();
        rangeView.setProgress(rangeProgress, false);
    }

    @Override
    public void showProgress(float progress) {
        // Zero is skipped, and progress is turned into a percent: 0.42 shows as 42.
        if (progressFragment != null && progressFragment.isVisible() && progress > 0) {
            progressFragment.setProgress((int) (progress * 100));
        }
    }


    @Override
    public void onViewRangeChanged(VideoCutRangeView view, boolean fromUser, float minValue, float maxValue) {
        if (DebugConfig.enabled) {
            Log.e("VideoCutActivity", "onViewRangeChanged left:" + minValue + " right:" + maxValue);
        }
        // For example, 0.1 and 0.6 of a 50000 duration give 5000 and 30000, and the selected
        // length label shows 25000 formatted.
        int playMin = (int) (minValue * mediaItem.getDuration());
        int playMax = (int) (maxValue * mediaItem.getDuration());
        // Only user changes push the range into the player. The labels below are updated on every
        // call, including the one from onMediaPrepared.
        if (fromUser) {
            if (playerController.getRangeStart() != playMin) {
                playerController.setRangeStart(playMin);
            }
            if (playerController.getRangeEnd() != playMax) {
                playerController.setRangeEnd(playMax);
            }
        }
        startTimeView.setText(TimeFormatter.format(playMin));
        endTimeView.setText(TimeFormatter.format(playMax));
        selectTimeView.setText(getString(R.string.video_cut_video_select_time, TimeFormatter.format(playMax - playMin)));
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_save:
                prepareCut();
                break;
            // Tapping the video area toggles playback, while the overlay button only starts it.
            case R.id.video_cut_container:
                playerController.togglePlayPause();
                break;
            case R.id.video_cut_play:
                playerController.play();
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws into the surface only once the holder exists. Nothing clears it when
        // the surface is destroyed.
        playerController.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onMediaPrepared(final MediaItem mediaItem) {
        playerController.play();
        // Fills the time labels with the full length, 0 to 1. Passing false leaves the player's
        // own range unchanged.
        onViewRangeChanged(rangeView, false, 0, 1);
        setControlsEnabled(true);
        // Keeps the selection at least 1000 time units long as a fraction. For a 60000 duration
        // that is about 0.0167 of the bar.
        rangeView.setMinRange(1000f / mediaItem.getDuration());
        // Posted so the parent's size is read after layout instead of as zeros.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                View root = (View) surfaceView.getParent();
                int rootW = root.getWidth();
                int rootH = root.getHeight();
                int videoW = mediaItem.getWidth();
                int videoH = mediaItem.getHeight();

                // Fit the video into the parent while keeping its aspect ratio
                int targetW, targetH;
                // Comparing cross-products avoids division. For a 1080x1920 parent and a 1920x1080
                // video, 1166400 is not greater than 3686400, so the width fills 1080 and the
                // height becomes 1080*1080/1920 = 607.
                if (rootW * videoH > rootH * videoW) {
                    targetH = rootH;
                    targetW = (int) (videoW * targetH / (float) videoH);
                } else {
                    targetW = rootW;
                    targetH = (int) (videoH * targetW / (float) videoW);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = targetW;
                layoutParams.height = targetH;
                surfaceView.setLayoutParams(layoutParams);
            }
        });
        // Runs right after play in the same call, so the video is left paused. The posted resize
        // runs later.
        playerController.pause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and loader, and cancels any running cut, before the base class tears
        // down.
        playerController.release();
        thumbnailLoader.release();
        if (cutTask != null) {
            cutTask.cancel();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        playerController.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 12302 closes the screen whatever the grant results are.
        if (requestCode == 12302) {
            finish();
        }
    }

    @Override
    public void onThemeChanged(ColorTheme theme) {
        super.onThemeChanged(theme);
        // The status bar keeps light icons whatever the theme is.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        findViewById(R.id.title_back).setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.title_save);
        saveButton.setOnClickListener(this);
        TextView nameView = (TextView) findViewById(R.id.title_name);
        nameView.setText(MediaInfoUtil.getTitle(mediaItem));
        playButton = (ImageView) findViewById(R.id.video_cut_play);
        playButton.setOnClickListener(this);
        cutContainer = findViewById(R.id.video_cut_container);
        cutContainer.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        rangeView = (VideoCutRangeView) findViewById(R.id.video_cut_range_view);
        rangeView.setTintColor(ThemeManager.getInstance().getCurrentTheme().getTintColor());
        rangeView.setOnViewRangeChangedListener(this);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        selectTimeView = (TextView) findViewById(R.id.select_time);
        playerController = new VideoRangePlayer();
        playerController.setListener(this);
        playerController.prepare(mediaItem);
        setControlsEnabled(false);
        thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.setListener(this);
        thumbnailLoader.load(rangeView, mediaItem);
    }

    @Override
    public void onCutFinished(String path) {
        // A null path means the cut failed: a toast is shown and the screen is closed.
        if (path != null) {
            if (progressFragment != null && progressFragment.isVisible()) {
                progressFragment.dismissAllowingStateLoss();
            }
            CutResultDialog cutResultDialog = CutResultDialog.newInstance(path);
            getSupportFragmentManager().beginTransaction().add(cutResultDialog, null).commitAllowingStateLoss();
            cutResultDialog.setListener(new CutResultDialog.OnResultListener() {
                @Override
                public void onOpen(String path) {
                    // The new file is opened as a type 1 item built only from its path, and this
                    // screen is then closed.
                    MediaItem newItem = new MediaItem();
                    newItem.setMediaType(1);
                    newItem.setPath(path);
                    VideoLauncher.launchVideo(VideoCutActivity.this, newItem);
                    AndroidUtil.end(VideoCutActivity.this);
                }

                @Override
                public void onClose() {
                    AndroidUtil.end(VideoCutActivity.this);
                }
            });
        } else {
            ToastUtil.show(this, R.string.video_cut_error);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onError(int errorCode) {
        // Only error code 2 shows a dialog; every other code is ignored here.
        if (errorCode == 2) {
            VideoDialogs.showErrorDialog(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_cut;
    }

}
