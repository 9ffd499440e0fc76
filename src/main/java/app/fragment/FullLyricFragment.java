/*
 * Shows the full-screen lyric view for the playing track and keeps it in step with playback. The
 * base fragment's callbacks drive it: onMusicChanged binds the lyric, onPositionChanged moves the
 * current time, and onPlayingChanged plus the pause and resume hooks tell the LyricScroller
 * whether to keep scrolling. Display settings come from AppPreferences through applyLyricOptions,
 * once in initView and again whenever a LyricRefreshOptions object arrives through onDataChanged.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import util.ObjectUtils;

import media.video.music.musicplayer.R;

import app.lyric.LyricHelper;
import app.lyric.LyricScroller;
import app.lyric.MusicHolder;
import app.model.LyricRefreshOptions;
import app.music.util.AppPreferences;
import playback.control.AudioController;
import ui.dialogs.BaseMusicFragment;

public class FullLyricFragment extends BaseMusicFragment {
    private LyricView lyricView;
    /**
     * Drives the scrolling of lyricView; created in initView together with it.
     */
    private LyricScroller lyricController;
    /**
     * Last track passed to onMusicChanged, used to match offset updates against the track on
     * screen.
     */
    private Music music;

    public static FullLyricFragment newInstance() {
        return new FullLyricFragment();
    }

    private void onBackClicked(View view) {
        goBack();
    }

    @Override
    public void onPlayingChanged(boolean play) {
        lyricController.setFragmentVisible(play);
    }

    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);
        if (data instanceof LyricRefreshOptions) {
            applyLyricOptions((LyricRefreshOptions) data);
        } else if (data instanceof MusicHolder) {
            Music music = ((MusicHolder) data).getMusic();
            // An offset update for any other track is ignored; only the shown track's offset
            // reaches the view.
            if (ObjectUtils.isEqual(this.music, music)) {
                lyricView.setTimeOffset(music.getOffset());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_full_lyric;
    }

    @Override
    public void onPositionChanged(int currTime) {
        lyricView.setCurrentTime(currTime);
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.full_lyric_back).setOnClickListener(v -> onBackClicked(v));
        lyricView = rootView.findViewById(R.id.full_lyric_view);
        lyricController = new LyricScroller(activity, lyricView);
        lyricController.setPlaying(true);
        applyLyricOptions(new LyricRefreshOptions(true, true, false, true, true));
    }

    @Override
    public void onMusicChanged(Music playInfo) {
        music = playInfo;
        LyricHelper.bindLyric(lyricView, playInfo);
    }

    public void applyLyricOptions(LyricRefreshOptions options) {
        // Both fields are checked for null because this public method can run before initView
        // creates them. Each flag refreshes only its own setting, and align and style fall back to
        // 0 when the preference is unset.
        if (lyricView != null) {
            if (options.isRefreshSize())
                lyricView.setTextSize(AppPreferences.getInstance().getLyricTextSize());
            if (options.isRefreshColor())
                lyricView.setCurrentTextColor(AppPreferences.getInstance().getLyricColor());
            if (options.isRefreshAlign()) {
                int align = AppPreferences.getInstance().getInt("lyric_align", 0);
                lyricView.setTextAlign(align);
            }
            if (options.isRefreshStyle()) {
                int style = AppPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(style);
            }
        }
        if (lyricController != null) {
            lyricController.onSettingChanged(options);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lyricController.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        lyricController.setVisible(true);
        // On return, the time and play state are read from AudioController directly instead of
        // waiting for the next callback.
        onPositionChanged(AudioController.getInstance().getPosition());
        onPlayingChanged(AudioController.getInstance().isPlaying());
    }
}
