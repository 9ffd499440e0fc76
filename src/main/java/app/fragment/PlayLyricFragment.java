/*
 * The lyric page of the player: title, artist, a seek bar with times, a play/pause button and a
 * LyricView driven by a LyricScroller. AudioController callbacks (onMusicChanged,
 * onPositionChanged, onPlayingChanged) keep these views in sync. On each track change, LyricHelper
 * binds lyrics to the view and reports a state to stateListener, which switches the ViewFlipper to
 * page 1 or 2, while a new track resets it to page 0. Display settings come from AppPreferences
 * through applyLyricSettings, and the shown page survives recreation through onSaveInstanceState.
 */
package app.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;

import app.dialog.LyricMoreDialog;
import app.dialog.LyricSettingDialog;
import app.lyric.LyricHelper;
import app.lyric.LyricScroller;
import app.lyric.LyricStateListener;
import app.lyric.MusicHolder;
import app.lyric2.DoubleClickListener;
import app.model.LyricRefreshOptions;
import app.music.util.AppPreferences;
import theme.ColorTheme;
import app.ui2.LrcSearchHelper;
import lyricdata.LyricInfo;

import util.DensityUtil;
import util.DrawableUtil;
import util.ObjectUtils;
import util.ToastUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import playback.control.MusicListUtil;

import ui.dialogs.BaseMusicFragment;

public class PlayLyricFragment extends BaseMusicFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * currentMusic and currentPath let onMusicChanged tell a new track apart from the same track
     * whose path changed.
     */
    private Music currentMusic;
    private String currentPath;
    private LyricView lyricView;
    private LyricScroller lyricController;
    private ViewFlipper viewFlipper;
    private SeekBar progressBar;
    private TextView titleText;
    private TextView artistText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView playPauseButton;

    /**
     * Kept as one field so the same callback is handed to LyricHelper on every track change.
     */
    private final LyricStateListener.StateCallback stateListener =
            new LyricStateListener.StateCallback() {
                @Override
                public void onStateChanged(int state) {
                    // TIMED and PLAIN show the lyric page, every other state the error page
                    boolean hasLyric = state == LyricInfo.TIMED || state == LyricInfo.PLAIN;
                    viewFlipper.setDisplayedChild(hasLyric ? 1 : 2);
                    // Only a MusicPlayActivity host is told whether lyrics exist; other hosts are
                    // ignored.
                    if (activity instanceof MusicPlayActivity) {
                        ((MusicPlayActivity) activity).setLyricShown(hasLyric);
                    }
                }
            };

    public static PlayLyricFragment newInstance() {
        return new PlayLyricFragment();
    }

    /**
     * LyricRefreshOptions re-applies display settings. A MusicHolder updates the lyric time offset
     * only when it holds the track being shown, so offsets for other tracks are ignored.
     */
    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);
        if (data instanceof LyricRefreshOptions) {
            LyricRefreshOptions options = (LyricRefreshOptions) data;
            applyLyricSettings(options);
        } else if (data instanceof MusicHolder) {
            MusicHolder holder = (MusicHolder) data;
            Music music = holder.getMusic();
            if (ObjectUtils.isEqual(currentMusic, music)) {
                lyricView.setTimeOffset(music.getOffset());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_lyric;
    }

    /**
     * The seek bar is not moved while the user is pressing it, so a drag is not overwritten by
     * playback ticks. The lyric line and the time text always follow.
     */
    @Override
    public void onPositionChanged(int position) {
        if (!progressBar.isPressed()) {
            progressBar.setProgress(position);
        }
        lyricView.setCurrentTime(position);
        this.currentTimeText.setText(MusicListUtil.formatTime(position));
    }

    /**
     * lyricController is created before applyLyricSettings so the first settings reach both it and
     * the view. The final sync with AudioController must come last because onMusicChanged uses the
     * flipper, seek bar and text views found above.
     */
    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        titleText = (TextView) view.findViewById(R.id.music_title);
        artistText = (TextView) view.findViewById(R.id.music_artist);
        currentTimeText = (TextView) view.findViewById(R.id.music_play_curr_time);
        totalTimeText = (TextView) view.findViewById(R.id.music_play_total_time);
        view.findViewById(R.id.music_play_lyric_setting).setOnClickListener(this);
        view.findViewById(R.id.music_lrc_more).setOnClickListener(this);
        view.findViewById(R.id.online_search_text).setOnClickListener(this);
        view.findViewById(R.id.manual_search_text).setOnClickListener(this);
        view.findViewById(R.id.edit_lyric_text).setOnClickListener(this);
        playPauseButton = (ImageView) view.findViewById(R.id.music_play_lrc_play_pause);
        playPauseButton.setOnClickListener(this);
        lyricView = (LyricView) view.findViewById(R.id.music_play_lyric_view);
        lyricView.setOnClickListener(
                new DoubleClickListener() {
                    @Override
                    protected void onDoubleClick(View view) {
                        if (lyricView.hasLyrics()) {
                            ((MusicPlayActivity) activity).toggleLyricPanel();
                        }
                    }
                });
        lyricController = new LyricScroller(activity, lyricView);
        lyricController.setPlaying(true);

        applyLyricSettings(new LyricRefreshOptions(true, true, false, true, true));
        viewFlipper = (ViewFlipper) view.findViewById(R.id.music_play_flipper);
        viewFlipper.setAnimateFirstView(false);
        progressBar = (SeekBar) view.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);

        // Restores the page stored under the same key by onSaveInstanceState.
        if (savedInstanceState != null) {
            viewFlipper.setDisplayedChild(savedInstanceState.getInt("key_displayed_child"));
        }

        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onPlayingChanged(AudioController.getInstance().isPlaying());
    }

    @Override
    public void onPlayingChanged(boolean state) {
        lyricController.setFragmentVisible(state);
        playPauseButton.setSelected(state);
    }

    /**
     * Swiping in the host is disabled during a drag so the gesture moves the seek bar instead of
     * changing pages, and onStopTrackingTouch turns it back on.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (activity instanceof MusicPlayActivity) {
            ((MusicPlayActivity) activity).setSwipeEnabled(false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity instanceof MusicPlayActivity) {
            ((MusicPlayActivity) activity).setSwipeEnabled(true);
        }
    }

    /**
     * music must be non-null because its path is read. If the track is the same and the path is
     * unchanged, the page and progress are kept. A different track resets the page to 0, the
     * progress to 0 and the maximum to the track's duration. Lyrics are rebound on every call.
     */
    @Override
    public void onMusicChanged(Music music) {
        boolean musicChanged = !ObjectUtils.isEqual(currentMusic, music);
        if (musicChanged || !ObjectUtils.isEqual(music.getPath(), currentPath)) {
            viewFlipper.setDisplayedChild(0);
        }
        currentMusic = music;
        currentPath = currentMusic.getPath();
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        if (musicChanged) {
            progressBar.setProgress(0);
            progressBar.setMax(music.getDuration());
            // Id -1 disables seeking, the same id for which onClick shows the no-music toast.
            progressBar.setEnabled(music.getId() != -1);
            totalTimeText.setText(MusicListUtil.formatTime(music.getDuration()));
        }

        LyricHelper.bindLyricWithListener(lyricView, music, stateListener);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress in onPositionChanged also fires this callback with fromUser false. Without this
        // check, playback would seek to its own position on every tick.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    /**
     * Handles four theme tags and passes every other tag to the base class. The "progressBar" tag
     * returns true even when the view is not a ProgressBar, so that view is left untouched.
     */
    @Override
    public boolean applySkin(ColorTheme theme, Object object, View view) {
        if ("playPauseBg".equals(object)) {
            view.setBackground(
                    DrawableUtil.createCircleSelector(theme.getPrimaryColor(), 0x1affffff));
            return true;
        }
        if ("lyricError".equals(object)) {
            ViewUtil.setBackground(
                    view,
                    DrawableUtil.createRoundStateDrawable(
                            0x33ffffff,
                            0x33ffffff,
                            DensityUtil.dp2px(activity, 30.0f)));
            return true;
        }
        if ("seekBar".equals(object)) {
            int padding = DensityUtil.dp2px(activity, 8.0f);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(
                    DrawableUtil.createProgressDrawable(
                            0x33ffffff, theme.getPrimaryColor(), padding));
            seekBar.setThumbColor(theme.getPrimaryColor());
            return true;
        }
        if ("progressBar".equals(object)) {
            if (view instanceof ProgressBar) {
                ((ProgressBar) view)
                        .getIndeterminateDrawable()
                        .setColorFilter(-1, PorterDuff.Mode.SRC_IN);
            }
            return true;
        }
        return super.applySkin(theme, object, view);
    }

    /**
     * This can run from onDataChanged before initView has set the view and controller, so each
     * one is null-checked. Each flag refreshes one setting from AppPreferences, and align and
     * style default to 0.
     */
    public void applyLyricSettings(LyricRefreshOptions options) {
        if (lyricView != null) {
            if (options.isRefreshSize()) {
                lyricView.setTextSize(AppPreferences.getInstance().getLyricTextSize());
            }
            if (options.isRefreshColor()) {
                lyricView.setCurrentTextColor(AppPreferences.getInstance().getLyricColor());
            }
            if (options.isRefreshAlign()) {
                int alignType =
                        AppPreferences.getInstance().getInt("lyric_align", 0);
                lyricView.setTextAlign(alignType);
            }
            if (options.isRefreshStyle()) {
                int typefaceType =
                        AppPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(typefaceType);
            }
        }
        if (lyricController != null) {
            lyricController.onSettingChanged(options);
        }
    }

    /**
     * Each of the three search and edit actions needs a current track with an id other than -1;
     * otherwise control falls through to the toast. Unknown view ids return silently.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.music_play_lyric_setting) {
            LyricSettingDialog.show(activity, lyricController.isTimedLyric());
            return;
        } else if (v.getId() == R.id.music_lrc_more) {
            LyricMoreDialog.newInstance(currentMusic).show(getHostFragmentManager(), null);
            return;
        } else if (v.getId() == R.id.music_play_lrc_play_pause) {
            AudioController.getInstance().playOrPause();
            return;
        } else if (v.getId() == R.id.online_search_text) {
            if (currentMusic != null && currentMusic.getId() != -1) {
                LrcSearchHelper.openLrcSearch(activity, currentMusic, currentMusic.getTitle());
                return;
            }
        } else if (v.getId() == R.id.manual_search_text) {
            if (currentMusic != null && currentMusic.getId() != -1) {
                ActivityLyricList.start(activity, currentMusic);
                return;
            }
        } else if (v.getId() == R.id.edit_lyric_text) {
            if (currentMusic != null && currentMusic.getId() != -1) {
                ActivityLyricEdit.start(activity, currentMusic);
                return;
            }
        } else {
            return;
        }
        ToastUtil.show(activity, R.string.no_music_enqueue);
    }

    /**
     * The scroller is marked visible only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        lyricController.setVisible(false);
    }

    @Override
    public void onResume() {
        // Pushes the current position right away so the bar, time and lyric line match playback on
        // return.
        super.onResume();
        lyricController.setVisible(true);
        onPositionChanged(AudioController.getInstance().getPosition());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check covers state being saved before initView has found the flipper.
        if (viewFlipper != null) {
            outState.putInt("key_displayed_child", viewFlipper.getDisplayedChild());
        }
    }
}
