/*
 * Shows a lock-screen player with a clock and date, the current track's title, artist, cover,
 * lyrics, seek bar and playback buttons, and closes when the drag layout reports a finished slide.
 * initView binds the views and fills them once from AudioController's current state. Later changes
 * arrive through the listener callbacks such as refreshMusic, setPlaying, updateProgress and
 * setDateAndTime. initData builds a LockPresenter with the lock time format preference and
 * registers this activity as its listener, and the start, stop, new intent and destroy events are
 * passed on to it. Touches on the seek bar switch off the drag layout's interception so that
 * scrubbing is not taken as the dismiss slide.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.RotationalImageView;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import playmode.PlayModeHelper;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import app.image.transform.MusicImageLoader;

import util.App;
import util.DensityUtil;
import util.ObjectUtils;
import util.DrawableUtil;

import app.image.transform.MusicImageLoader;

import m7.LockListener;
import m7.LockPresenter;

import media.video.music.musicplayer.R;

import app.lyric.LyricHelper;

import app.dialog.QueueDialog;

import app.menu.LockMenu;

import app.music.util.AppPreferences;
import app.music.util.PulseAnimator;

import playback.control.AudioController;
import playback.control.MusicListUtil;

public class LockActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, LockListener {

    private ImageView skinView;
    private RotationalImageView albumView;
    private TextView timeView;
    private TextView dateView;
    private TextView titleView;
    private TextView artistView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private ImageView favouriteView;
    private ImageView playPauseView;
    private ImageView modeView;
    private LyricView lyricView;
    private DragDismissLayout dragLayout;

    private LockPresenter presenter;
    private Music currentMusic;

    /**
     * Applies the lyric color preference to the lyric view. It is called once, at the end of
     * initView, and does nothing while lyricView is still unbound.
     */
    private void refreshLyricColor() {
        if (lyricView != null) {
            lyricView.setCurrentTextColor(AppPreferences.getInstance().getLyricColor());
        }
    }

    /**
     * NEW_TASK lets this start from a context that is not an activity, and EXCLUDE_FROM_RECENTS
     * keeps the lock screen out of the recent tasks list. If the given context throws, the same
     * intent is retried from the app's tracked current activity; when there is none, the launch is
     * dropped without any error.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Fall back to the currently tracked context when the given one cannot start the activity
            Context activity = App.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        // The selected state of the play/pause button mirrors playback, and the cover rotates only
        // while music plays.
        playPauseView.setSelected(playing);
        albumView.setRotateEnabled(playing);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // The presenter receives the lock time format preference here, and this activity becomes
        // the target of its listener callbacks.
        presenter = new LockPresenter(this, AppPreferences.getInstance().getLockTimeFormat());
        presenter.setListener(this);
        presenter.init();
        return super.initData(savedInstanceState);
    }

    @Override
    public void updateModeIcon() {
        modeView.setImageResource(PlayModeHelper.getModeIcon(AudioController.getInstance().getPlayMode()));
    }

    @Override
    public void updateProgress(int progress) {
        if (lyricView != null) {
            lyricView.setCurrentTime(progress);
        }
        // The bar is not moved while the user holds it, so the thumb does not jump back during a
        // drag. Lyrics and the elapsed time still follow playback.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(progress);
        }
        currentTimeView.setText(MusicListUtil.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While a finger is on the seek bar the drag layout must not intercept touches; otherwise
        // a seek drag could be read as the dismiss slide. onStopTrackingTouch turns interception
        // back on.
        setDragDisallowed(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setDragDisallowed(false);
    }

    @Override
    public void refreshMusic(Music music) {
        // A different track (by ObjectUtils.isEqual) resets the bar and elapsed time to 0, so the
        // old position does not linger until the next updateProgress. A refresh for the same track
        // keeps the shown position.
        boolean needReset = !ObjectUtils.isEqual(music, currentMusic);
        currentMusic = music;
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        // Non-seekable tracks get a disabled bar. The max is the track duration, so values passed
        // to updateProgress use the same scale.
        progressBar.setEnabled(music.isSeekable());
        progressBar.setMax(music.getDuration());
        totalTimeView.setText(MusicListUtil.formatTime(music.getDuration()));
        favouriteView.setSelected(music.isFavorite());
        if (needReset) {
            progressBar.setProgress(0);
            currentTimeView.setText(MusicListUtil.formatTime(0L));
        }
        albumView.resetStateIfMusicChanged(music);
        LyricHelper.bindNoLyricHintWithAction(lyricView, music);
        MusicImageLoader.loadCircleCover(albumView, music, R.drawable.th_music_large_circle_light);
        // A "lock_background" value of 1, which is also the default, uses a skin built from the
        // track. Any other value uses the current theme's background.
        if (AppPreferences.getInstance().getInt("lock_background", 1) == 1) {
            MusicImageLoader.loadSkin(skinView, music, R.drawable.default_skin);
        } else {
            MusicImageLoader.loadDrawable(skinView, ThemeManager.getInstance().getCurrentTheme().getBackground());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The setProgress calls from updateProgress and refreshMusic also
        // reach this method, and this check keeps them from feeding back into seekTo.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    /**
     * dragLayout is null until initView runs, so calls made earlier do nothing.
     */
    public void setDragDisallowed(boolean disallow) {
        if (dragLayout != null) {
            dragLayout.setDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public void setDateAndTime(String formatDate, String formatTime) {
        dateView.setText(formatDate);
        timeView.setText(formatTime);
    }

    /**
     * Left empty, so the back key keeps the lock screen open; it closes through the slide handler
     * set in initView.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_play_favourite:
                // Toggles the track AudioController reports as current rather than the
                // currentMusic field. The pulse plays only when toggleFavorite returns true.
                if (AudioController.getInstance().toggleFavorite(AudioController.getInstance().getCurrentMusic())) {
                    PulseAnimator.getInstance().pulse(v);
                }
                break;
            case R.id.lock_more:
                new LockMenu(this).show(v);
                break;
            case R.id.lock_play_queue:
                QueueDialog.newInstance().show(getSupportFragmentManager(), null);
                break;
            case R.id.control_play_pause:
                AudioController.getInstance().playOrPause();
                break;
            case R.id.control_previous:
                AudioController.getInstance().previous();
                break;
            case R.id.control_next:
                AudioController.getInstance().next();
                break;
            case R.id.control_mode:
                // Cycles the play mode to the one PlayModeHelper gives as next.
                AudioController.getInstance().setPlayMode(PlayModeHelper.getNextMode());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.onNewIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        // Views tagged "seekBar" get a custom skin: an 8dp progress drawable with a
        // half-transparent white track (0x80ffffff) and an accent-colored fill, plus an accent
        // thumb. The callback returns true only for that tag and false for every other view.
        ThemeManager.getInstance().applyTheme(rootView, theme, new NativeAdListener() {
            @Override
            public boolean applySkin(ColorTheme theme, Object tag, View v) {
                if ("seekBar".equals(tag)) {
                    int dp8 = DensityUtil.dp2px(LockActivity.this, 8.0F);
                    SeekBar seekBar = (SeekBar) v;
                    seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x80ffffff, theme.getAccentColor(), dp8));
                    seekBar.setThumbColor(theme.getAccentColor());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        currentTimeView = (TextView) findViewById(R.id.lock_curr_time);
        totalTimeView = (TextView) findViewById(R.id.lock_total_time);
        progressBar = (SeekBar) findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);

        skinView = view.findViewById(R.id.lock_play_skin);
        albumView = (RotationalImageView) findViewById(R.id.lock_play_album);

        timeView = (TextView) findViewById(R.id.lock_time);
        dateView = (TextView) findViewById(R.id.lock_date);
        titleView = (TextView) findViewById(R.id.lock_play_title);
        artistView = (TextView) findViewById(R.id.lock_play_artist);
        lyricView = (LyricView) findViewById(R.id.lock_play_lrc);

        playPauseView = (ImageView) findViewById(R.id.control_play_pause);
        favouriteView = (ImageView) findViewById(R.id.lock_play_favourite);
        modeView = (ImageView) findViewById(R.id.control_mode);

        playPauseView.setOnClickListener(this);
        favouriteView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        findViewById(R.id.control_previous).setOnClickListener(this);
        findViewById(R.id.control_next).setOnClickListener(this);
        findViewById(R.id.lock_more).setOnClickListener(this);
        findViewById(R.id.lock_play_queue).setOnClickListener(this);

        dragLayout = (DragDismissLayout) findViewById(R.id.pull);
        dragLayout.setOnSlideCompleteListener(new DragDismissLayout.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(View finishView) {
                finishView.setVisibility(View.GONE);
                AndroidUtil.end(LockActivity.this);
            }
        });

        // Fills the screen from the player's current state. refreshMusic runs first so the bar's
        // max is already the track duration when updateProgress sets the position.
        refreshMusic(AudioController.getInstance().getCurrentMusic());
        setPlaying(AudioController.getInstance().isPlaying());
        updateProgress(AudioController.getInstance().getPosition());
        updateModeIcon();
        refreshLyricColor();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }
}
