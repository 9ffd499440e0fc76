/*
 * Decides whether a LyricView auto-scrolls. It scrolls only while playback is running, the view
 * and the fragment are visible, and the lyric_auto_scroll preference (default false) is on. Each
 * setter stores its flag and recomputes the result. The preference is read at construction and
 * read again when a settings change asks for a refresh. It also records, through
 * LyricSettingDialog, whether the current lyric is timed whenever the view's text changes.
 */
package app.lyric;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import app.dialog.LyricSettingDialog;
import app.model.LyricRefreshOptions;
import app.music.util.AppPreferences;
import lyricdata.LyricInfo;

public class LyricScroller {

	private final BaseActivity context;
	private final LyricView lyricView;

	/**
	 * These flags start false, so nothing scrolls until the setters report playing and visible.
	 */
	private boolean visible;
	private boolean playing;
	private boolean autoScrollEnabled;
	private boolean fragmentVisible;
	private boolean hasTimedLyric;

	public LyricScroller(BaseActivity context, LyricView lyricView) {
		this.context = context;
		this.lyricView = lyricView;
		lyricView.setOnLyricTextChangeListener(this::onLyricTextChanged);
		autoScrollEnabled = AppPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
	}

	private void updateAutoScroll() {
		lyricView.setAutoScroll(playing && visible && autoScrollEnabled && fragmentVisible);
	}

	private void onLyricTextChanged(LyricInfo lyric) {
		hasTimedLyric = LyricSettingDialog.updateForLyricType(context, lyric);
	}

	public boolean isTimedLyric() {
		return hasTimedLyric;
	}

	public void onSettingChanged(LyricRefreshOptions settings) {
		if (settings.shouldRefresh()) {
			autoScrollEnabled = AppPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
			updateAutoScroll();
		}
	}

	public void setFragmentVisible(boolean visible) {
		fragmentVisible = visible;
		updateAutoScroll();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		updateAutoScroll();
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
		updateAutoScroll();
	}
}
