/*
 * Runs a large-control player screen for driving that mirrors AudioController and sends button
 * presses back to it. start first sends the user to ActivityDriveRemind while the drive-warning
 * preference is set. initView chooses control sizes and padding from the forward/backward
 * preference and the orientation. It then reads the current track, play state, mode and position
 * from the controller. From then on the overridden callbacks keep the views in step, and the seek
 * bar seeks while the user drags and resyncs with the controller on release. Colors come from a
 * theme listener keyed on view tags.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import playmode.PlayModeHelper;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CircleProgressView;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import theme.ColorTheme;
import theme.ThemeManager;
import theme.NativeAdListener;

import util.DensityUtil;
import util.ToastUtil;
import util.DrawableUtil;
import util.ColorUtil;
import util.ViewUtil;
import util.ObjectUtils;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;
import app.music.util.PulseAnimator;
import app.music.util.MainActivityIntents;

import playback.control.MusicListUtil;
import playback.control.AudioController;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView titleView;
    private TextView artistView;
    private ImageView playPauseView;
    private ImageView modeView;
    private ImageView favoriteView;
    private TextView currTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private Music currentMusic;

    @Override
    public void onPlayingChanged(boolean isPlay) {
        // Selected means playing; initView uses this same call to set the starting state.
        playPauseView.setSelected(isPlay);
    }

    public static void start(Context context) {
        // While the warning preference is on, the reminder screen opens instead; its confirm
        // button clears the preference and then opens this screen.
        Class<?> activityClass = AppPreferences.getInstance().isDriveWarning() ? ActivityDriveRemind.class : ActivityDriveMode.class;
        AndroidUtil.start(context, activityClass);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        MainActivityIntents.setupWindow(this);
        MainActivityIntents.setupLockScreen(this, true);
        return super.initData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.drive_mode_title);
        artistView = rootView.findViewById(R.id.drive_mode_artist);
        playPauseView = rootView.findViewById(R.id.drive_mode_play_pause);
        modeView = rootView.findViewById(R.id.drive_mode);
        favoriteView = rootView.findViewById(R.id.drive_mode_favorite);
        rootView.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        rootView.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        rootView.findViewById(R.id.drive_mode_previous).setOnClickListener(this);
        rootView.findViewById(R.id.drive_mode_next).setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.drive_mode_progress_sk);
        progressBar.setOnSeekBarChangeListener(this);
        currTimeView = rootView.findViewById(R.id.drive_mode_curr_time);
        totalTimeView = rootView.findViewById(R.id.drive_mode_total_time);
        ImageView preView = rootView.findViewById(R.id.drive_mode_previous);
        ImageView nextView = rootView.findViewById(R.id.drive_mode_next);

        // These LayoutParams objects belong to the views and are edited in place below; they are
        // not passed back through setLayoutParams.
        ConstraintLayout.LayoutParams layoutPlayPause = (ConstraintLayout.LayoutParams) playPauseView.getLayoutParams();
        ConstraintLayout.LayoutParams layoutPre = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.drive_mode_previous).getLayoutParams();
        ConstraintLayout.LayoutParams layoutNext = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.drive_mode_next).getLayoutParams();

        int orientation = getResources().getConfiguration().orientation;
        // With forward/backward buttons enabled, portrait uses smaller controls to make room for
        // them; landscape keeps the layout's own sizes and only sets up the two extra buttons.
        if (AppPreferences.getInstance().getBoolean("show_forward_backward", false)) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait with the extra buttons, play/pause is 72dp square and previous and
                // next are 64dp each.
                int bigIconSize = DensityUtil.dp2px(this, 72);
                int smallIconSize = DensityUtil.dp2px(this, 64);
                layoutPlayPause.width = bigIconSize;
                layoutPlayPause.height = bigIconSize;
                layoutPre.width = smallIconSize;
                layoutPre.height = smallIconSize;
                layoutNext.width = smallIconSize;
                layoutNext.height = smallIconSize;

                int start_space_1 = DensityUtil.dp2px(this, 10);
                int end_space_1 = DensityUtil.dp2px(this, 14);
                int top_space_1 = DensityUtil.dp2px(this, 12);
                int bottom_space_1 = DensityUtil.dp2px(this, 12);
                preView.setPadding(start_space_1, top_space_1, end_space_1, bottom_space_1);
                // Previous and next get mirrored padding: previous has 10dp start and 14dp end,
                // while next has 14dp start and 10dp end.
                nextView.setPadding(end_space_1, top_space_1, start_space_1, bottom_space_1);

                int padding_space = DensityUtil.dp2px(this, 16);
                playPauseView.setPadding(padding_space, padding_space, padding_space, padding_space);
            }
            // The icons here and the seek steps used in onClick both come from MusicListUtil.
            ImageView forwardView = rootView.findViewById(R.id.drive_mode_forward);
            forwardView.setImageResource(MusicListUtil.getForwardIcon());
            forwardView.setOnClickListener(this);

            ImageView backwardView = rootView.findViewById(R.id.drive_mode_backward);
            backwardView.setImageResource(MusicListUtil.getBackwardIcon());
            backwardView.setOnClickListener(this);
        } else {
            // Without the extra buttons the three controls are enlarged in every orientation:
            // play/pause is 96dp, previous and next are 88dp, with mirrored side padding of 18dp
            // and 24dp.
            int bigIconSize = DensityUtil.dp2px(this, 96);
            int smallIconSize = DensityUtil.dp2px(this, 88);
            layoutPlayPause.width = bigIconSize;
            layoutPlayPause.height = bigIconSize;
            layoutPre.width = smallIconSize;
            layoutPre.height = smallIconSize;
            layoutNext.width = smallIconSize;
            layoutNext.height = smallIconSize;

            int start_space_1 = DensityUtil.dp2px(this, 18);
            int end_space_1 = DensityUtil.dp2px(this, 24);
            int top_space_1 = DensityUtil.dp2px(this, 24);
            int bottom_space_1 = DensityUtil.dp2px(this, 24);
            preView.setPadding(start_space_1, top_space_1, end_space_1, bottom_space_1);
            nextView.setPadding(end_space_1, top_space_1, start_space_1, bottom_space_1);

            // GONE hides both buttons and removes them from layout; their click listeners are
            // never set in this branch.
            rootView.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            rootView.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
        }

        // Sets every view from the controller's current state; this has to come after all the
        // fields above are looked up, because each callback writes to them.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onPlayingChanged(AudioController.getInstance().isPlaying());
        onRefresh();
        onPositionChanged(AudioController.getInstance().getPosition());
    }

    @Override
    public void onRefresh() {
        modeView.setImageResource(PlayModeHelper.getModeIcon(AudioController.getInstance().getPlayMode()));
    }

    @Override
    public void onPositionChanged(int position) {
        currTimeView.setText(MusicListUtil.formatTime(position));
        // While the user holds the bar, only the time text follows playback, so moving the thumb
        // does not fight the drag.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(position);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Posting defers the read until after the current touch event, then snaps the bar to the
        // controller's position in case it differs from where the thumb was released.
        seekBar.post(this::updateProgress);
    }

    private void updateProgress() {
        progressBar.setProgress(AudioController.getInstance().getPosition());
    }

    @Override
    public void onMusicChanged(Music musicFile) {
        super.onMusicChanged(musicFile);
        // The comparison runs before currentMusic is overwritten; progress and elapsed time are
        // reset to zero only for a different track, so a repeat call for the same track keeps the
        // bar where it is.
        boolean sameMusic = ObjectUtils.isEqual(currentMusic, musicFile);
        currentMusic = musicFile;
        titleView.setText(musicFile.getTitle());
        artistView.setText(musicFile.getArtist());
        favoriteView.setSelected(musicFile.isFavorite());
        if (!sameMusic) {
            progressBar.setProgress(0);
            currTimeView.setText(MusicListUtil.formatTime(0L));
        }
        totalTimeView.setText(MusicListUtil.formatTime(musicFile.getDuration()));
        // The bar's maximum is the track duration, so progress values are in the same units that
        // setProgress receives from getPosition and that seekTo is given.
        progressBar.setMax(musicFile.getDuration());
        // Seeking is disabled for id -1, the same id that the favorite button treats like having
        // no track.
        progressBar.setEnabled(musicFile.getId() != -1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress calls from onPositionChanged arrive with fromUser
        // false, so playback updates never trigger a seek.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_mode_close:
                onBackPressed();
                break;
            case R.id.drive_mode_queue:
                ActivityMusicQueue.start(this);
                break;
            case R.id.drive_mode_previous:
                AudioController.getInstance().previous();
                break;
            case R.id.drive_mode_play_pause:
                AudioController.getInstance().playOrPause();
                break;
            case R.id.drive_mode_next:
                AudioController.getInstance().next();
                break;
            case R.id.drive_mode:
                AudioController.getInstance().setPlayMode(PlayModeHelper.getNextMode());
                break;
            case R.id.drive_mode_favorite:
                // With no current track, or with id -1, the button only shows a toast and nothing
                // is toggled.
                if (currentMusic == null || currentMusic.getId() == -1) {
                    ToastUtil.show(this, R.string.list_is_empty);
                    return;
                }
                PulseAnimator.getInstance().pulse(v);
                AudioController.getInstance().toggleFavorite(currentMusic);
                break;
            case R.id.drive_mode_forward: {
                // Relative seeks that use the forward and backward step sizes from MusicListUtil.
                AudioController.getInstance().seekBy(MusicListUtil.getForwardStep(), false);
                break;
            }
            case R.id.drive_mode_backward: {
                AudioController.getInstance().seekBy(MusicListUtil.getBackwardStep(), false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        // Tags this listener fully styles return true; any other tag returns false.
        ThemeManager.getInstance().applyTheme(rootView, theme, new NativeAdListener() {
            @Override
            public boolean applySkin(ColorTheme theme, Object tag, View view) {
                if ("driveProgress".equals(tag)) {
                    view.setBackgroundColor(0x33ffffff);
                    ((CircleProgressView) view).setProgressColor(theme.getAccentColor());
                    return true;
                }
                if ("playPauseButton".equals(tag)) {
                    @ColorInt
                    int color = theme.getAccentColor();
                    Drawable drawable = DrawableUtil.createStateDrawable(color, theme.getPressedColor());
                    ViewUtil.setBackground(view, drawable);
                    return true;
                }
                if ("playFavorite".equals(tag)) {
                    Drawable drawable = DrawableUtil.createStateDrawable(0x00000000, theme.getPressedColor());
                    ViewUtil.setBackground(view, drawable);
                    ImageView imageView = (ImageView) view;
                    // The normal and selected drawables are paired with two tints; onMusicChanged
                    // sets the selected state from isFavorite, so a favorite track shows the
                    // second drawable and color.
                    int normal = R.drawable.vector_favourite_default_drive;
                    int selected = R.drawable.vector_favourite_select_drive;
                    imageView.setImageDrawable(ColorUtil.createDrawableStateList(ActivityDriveMode.this, new int[]{
                            normal, selected
                    }));
                    int normalColor = 0xffffffff;
                    int selectColor = 0xffff5a5a;
                    ImageViewCompat.setImageTintList(imageView, ColorUtil.createColorStateList(normalColor, selectColor));
                    return true;
                }
                if ("seekBar".equals(tag)) {
                    int size = DensityUtil.dp2px(ActivityDriveMode.this, 8);
                    ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(0x33ffffff, theme.getAccentColor(), size));
                    ((SeekBar) view).setThumbColor(theme.getAccentColor());
                    return true;
                }
                if ("musicPlayPauseButton".equals(tag)) {
                    @ColorInt
                    int color = theme.getAccentColor();
                    Drawable drawable = DrawableUtil.createStateDrawable(color, theme.getPressedColor());
                    ViewUtil.setBackground(view, drawable);
                    return true;
                }
                if ("modeButton".equals(tag)) {
                    // Without the extra buttons the mode button gets a faint translucent
                    // background; with them its background is transparent and its icon is tinted
                    // opaque white.
                    if (!AppPreferences.getInstance().getBoolean("show_forward_backward", false)) {
                        Drawable drawable = DrawableUtil.createStateDrawable(0x10ffffff, theme.getPressedColor());
                        ViewUtil.setBackground(view, drawable);
                    } else {
                        Drawable drawable = DrawableUtil.createStateDrawable(0x00000000, theme.getPressedColor());
                        ViewUtil.setBackground(view, drawable);
                        ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(0xffffffff));
                    }
                }
                // modeButton also reaches this line, so it returns false like an unmatched tag
                // even after its background is set.
                return false;
            }
        });
    }

}
