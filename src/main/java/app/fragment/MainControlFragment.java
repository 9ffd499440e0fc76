/*
 * Abstract base for a playback control strip: it binds the seek bar, play/pause, previous, next,
 * title, artist and album views and routes their clicks and seeks to the AudioController
 * singleton. The base fragment's callbacks keep it current: onMusicChanged sets the duration,
 * labels and favourite state, onPositionChanged moves the bar, and onPlayingChanged selects the
 * play/pause view. Subclasses supply initExtraViews, called in initView after the shared views are
 * found, and onMusicUpdated, called after each non-null track change. They can also override the
 * background colour and night-mode test that applySkin uses when it colours views by their theme
 * tag.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.panel.SlidingBannerLayout;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import theme.ColorTheme;
import skin.ThemeColors;
import theme.ThemeManager;

import util.ColorUtil;
import util.DrawableUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import playback.control.MusicListUtil;
import ui.dialogs.BaseMusicFragment;

public abstract class MainControlFragment extends BaseMusicFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected SeekBar progressBar;
    protected ImageView playPauseView, previousView, nextView, leftView, rightView, albumView;
    protected TextView currTimeView, totalTimeView, titleView, artistView;
    /**
     * Last non-null track from onMusicChanged; while it is null, positions reset the bar and seeks
     * are not sent.
     */
    protected Music music;

    // Swallows touches so they do not fall through to the views below
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onPlayingChanged(boolean play) {
        playPauseView.setSelected(play);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control_2;
    }

    @Override
    public void onPositionChanged(int position) {
        if (music != null && music.isValid()) {
            // While the user holds the thumb the bar is left alone so playback updates do not pull
            // it away mid-drag; the time label still updates.
            if (!progressBar.isPressed()) {
                progressBar.setProgress(position);
            }
            currTimeView.setText(MusicListUtil.formatTime(position));
        } else {
            // With no valid track the bar is reset to 0 of 100 and the label to a zero time.
            progressBar.setProgress(0);
            progressBar.setMax(100);
            currTimeView.setText(MusicListUtil.formatTime(0));
        }
    }

    @Override
    public void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        progressBar = rootView.findViewById(R.id.main_control_progress);
        progressBar.setOnSeekBarChangeListener(this);

        albumView = rootView.findViewById(R.id.main_control_album);
        leftView = rootView.findViewById(R.id.main_control_left);
        rightView = rootView.findViewById(R.id.main_control_right);
        playPauseView = rootView.findViewById(R.id.main_control_play_pause);
        titleView = rootView.findViewById(R.id.main_control_title);
        artistView = rootView.findViewById(R.id.main_control_artist);

        currTimeView = rootView.findViewById(R.id.main_control_curr_time);
        totalTimeView = rootView.findViewById(R.id.main_control_total_time);
        previousView = rootView.findViewById(R.id.main_control_previous);
        nextView = rootView.findViewById(R.id.main_control_next);


        playPauseView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        rootView.findViewById(R.id.main_control_back).setOnClickListener(this);
        albumView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        artistView.setOnClickListener(this);

        rootView.setOnTouchListener((v, event) -> MainControlFragment.consumeTouch(v, event));
        // Subclass views are set up once the shared ones exist; then the play state is applied and
        // onUpdate runs so the first frame shows current playback.
        initExtraViews();

        onPlayingChanged(AudioController.getInstance().isPlaying());
        onUpdate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onMusicChanged(Music playInfo) {
        // A null track is ignored, leaving the previous labels and music field in place.
        if (playInfo != null) {
            // The maximum is the duration, so progress uses the same units as the positions passed
            // to onPositionChanged and seekTo.
            progressBar.setMax(playInfo.getDuration());
            totalTimeView.setText(MusicListUtil.formatTime(playInfo.getDuration()));

            // An invalid track disables seeking and zeroes the bar but still shows its title and
            // duration.
            if (!playInfo.isValid()) {
                progressBar.setEnabled(false);
                progressBar.setProgress(0);
            } else {
                progressBar.setEnabled(true);
            }
            leftView.setSelected(playInfo.isFavorite());
            titleView.setText(playInfo.getTitle());
            artistView.setText(playInfo.getArtist());
            // music is assigned before onMusicUpdated so subclasses already see the new track
            // through the field.
            this.music = playInfo;
            onMusicUpdated(playInfo);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the programmatic setProgress calls from onPositionChanged. Tracks with
        // id -1 are never seeked.
        if (fromUser && music != null && music.getId() != -1) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    protected abstract void onMusicUpdated(Music playInfo);

    protected abstract void initExtraViews();

    // Walks up the view hierarchy and closes the first enclosing panel
    protected void collapsePanel() {
        View v = rootView;
        while (v != null) {
            if (v instanceof SlidingUpPanelLayout) {
                ((SlidingUpPanelLayout) v).collapsePanel();
                break;
            } else if (v instanceof SlidingBannerLayout) {
                ((SlidingBannerLayout) v).hide();
                break;
            } else {
                ViewParent parent = v.getParent();
                // The loop ends when a parent is not a View, so nothing happens if no such panel
                // encloses this fragment.
                v = (parent instanceof View) ? (View) parent : null;
            }
        }
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        // tag is the theme tag of the view. Every tag handled here returns true. Other tags go
        // to the superclass.
        if ("itemTextColor".equals(tag)) {
            int textColor = ThemeColors.getItemTextColor(isNightMode(theme));
            // The same colour tints text or icons; clickable icons also get a
            // transparent-to-ripple state background.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(textColor));
                if (view.isClickable()) {
                    int rippleColor = ThemeColors.getItemRippleColor(isNightMode(theme));
                    ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(Color.TRANSPARENT, rippleColor));
                }
            }
            return true;
        } else if ("itemTextExtraColor".equals(tag)) {
            int extraColor = ThemeColors.getItemTextExtraColor(isNightMode(theme));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(extraColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(extraColor));
                if (view.isClickable()) {
                    int rippleColor = ThemeColors.getItemRippleColor(isNightMode(theme));
                    ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(Color.TRANSPARENT, rippleColor));
                }
            }
            return true;
        } else if ("bottomRootLayout".equals(tag)) {
            view.setBackgroundColor(getBottomBackgroundColor(theme));
            return true;
        } else if ("seekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                // In night mode the thumb uses the accent colour, otherwise white; the accent
                // colour fills the progress in both cases.
                int progressBg = isNightMode(theme) ? 0x1a000000 : 0x33ffffff;
                int thumbColor = isNightMode(theme) ? theme.getAccentColor() : Color.WHITE;
                SeekBar seekBar = (SeekBar) view;
                seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(progressBg, theme.getAccentColor(), 4));
                seekBar.setThumbColor(thumbColor);
            }
            return true;
        } else if ("favoriteIcon".equals(tag)) {
            int textColor = ThemeColors.getItemTextColor(isNightMode(theme));
            // The view is cast straight to ImageView, so the favoriteIcon tag must only be set on
            // ImageViews.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(textColor, 0xFFFF5A5A));
            if (view.isClickable()) {
                int rippleColor = ThemeColors.getItemRippleColor(isNightMode(theme));
                ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(Color.TRANSPARENT, rippleColor));
            }
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    /**
     * Hook for subclasses; the base returns one fixed colour for views tagged bottomRootLayout.
     */
    protected int getBottomBackgroundColor(ColorTheme theme) {
        return 0x33000000;
    }

    /**
     * Every night-mode choice in applySkin goes through here, so a subclass can fix one look
     * regardless of the theme.
     */
    protected boolean isNightMode(ColorTheme theme) {
        return theme.isNightMode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Play/pause, previous, next and back are matched by id; any other view using this
        // listener, such as the album, title and artist views, opens MusicPlayActivity.
        if (id == R.id.main_control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.main_control_previous) {
            AudioController.getInstance().previous();
        } else if (id == R.id.main_control_next) {
            AudioController.getInstance().next();
        } else if (id == R.id.main_control_back) {
            collapsePanel();
        } else {
            AndroidUtil.start(context, MusicPlayActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bar and time label on return from the controller's current position.
        onPositionChanged(AudioController.getInstance().getPosition());
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        // Passes this fragment in, and its applySkin above handles the tags it knows before
        // deferring to the superclass.
        ThemeManager.getInstance().applyTheme(rootView, theme, this);
    }
}
