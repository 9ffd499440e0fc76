/*
 * Runs the full player screen: a seek bar with current and total times, transport buttons, the
 * play mode and tempo buttons, and a tab row that swaps one of four panels into
 * music_play_container as a child fragment. Playback state arrives through the base class
 * callbacks onMusicChanged, onPositionChanged, onPlayingChanged, onDataChanged and onRefresh,
 * which update the views. User input goes to AudioController. currentMusic, set in onMusicChanged,
 * is shared by the position updates and the click handlers. The selected tab is saved in
 * onSaveInstanceState and restored in initView. The first panel is added only on a fresh start,
 * because the FragmentManager reinstates child fragments after a restore.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.dialog.TempoDialog;
import app.music.util.AppPreferences;
import playmode.PlayModeHelper;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SeekBar;

import selector.ButtonGroupSelector;

import theme.ColorTheme;
import theme.ThemeManager;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ObjectUtils;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import playback.control.MusicListUtil;
import playback.control.PlayParamHelper;

import ui.dialogs.BaseMusicFragment;

import data.BackgroundTask;
import data.MusicLibrary;

public class PlayMusicFragment2 extends BaseMusicFragment
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
  /**
   * Its icon follows the controller's play mode through onRefresh.
   */
  private ImageView modeButton;
  private ImageView playPauseButton;

  private TextView currTimeText;
  private TextView totalTimeText;
  private SeekBar progressBar;
  private ButtonGroupSelector panelController;
  /**
   * Last track passed to onMusicChanged, and null before the first call. An id of -1 disables the
   * seek bar and stops position updates.
   */
  private Music currentMusic;

  private ImageView tempoView;

  /**
   * Maps the tab position straight to a panel.
   */
  private boolean onPanelTabSelected(View v, int position) {
    showPanel(position);
    return true;
  }

  private void openAlbum(MusicSet set) {
    ActivityAlbumMusic.start(activity, set, false);
  }

  /**
   * Called from onClick on a BackgroundTask, so the library lookup runs off the UI thread.
   * Starting the activity is then moved back to the UI thread.
   */
  private void openArtistAlbum(Music music) {
    MusicSet set = MusicLibrary.getInstance().getMusicSet(-4, music.getArtist());
    activity.runOnUiThread(() -> openAlbum(set));
  }

  /**
   * Posted from onStopTrackingTouch so the bar returns to the controller's real position after a
   * drag.
   */
  private void syncProgress() {
    progressBar.setProgress(AudioController.getInstance().getPosition());
  }

  /**
   * Positions follow the order of the ids bound in initView. Any other position leaves the
   * current panel in place. commitAllowingStateLoss lets a switch made after state is saved go
   * through, but that switch may be lost on restore.
   */
  private void showPanel(int position) {
    BaseMusicFragment fragment = null;
    switch (position) {
      case 0:
        fragment = PlayMusicFragment.newInstance();
        break;
      case 1:
        fragment = EffectFragment.newInstance();
        break;
      case 2:
        fragment = EqualizerFragment.newInstance();
        break;
      case 3:
        fragment = VisualizerFragment.newInstance();
        break;
    }
    if (fragment != null) {
      // replace removes the panel that was there before. The tag is the panel's class name.
      getChildFragmentManager()
          .beginTransaction()
          .replace(R.id.music_play_container, fragment, fragment.getClass().getName())
          .commitAllowingStateLoss();
    }
  }

  @Override
  public void onPlayingChanged(boolean playing) {
    // The selected state switches the play/pause selector icon.
    playPauseButton.setSelected(playing);
  }

  @Override
  public void onDataChanged(Object obj) {
    super.onDataChanged(obj);
    // tempoView is null until initView runs, so updates that arrive earlier are dropped. The
    // 0.001 tolerance absorbs float error: a speed of 0.5004 still counts as default.
    if (obj instanceof PlayParamHelper.Event) {
      PlayParamHelper.Event pair = (PlayParamHelper.Event) obj;
      if (tempoView != null) {
        // Highlight the tempo button when either value differs from the default 0.5
        boolean b1 = Math.abs(pair.getSpeed() - 0.5f) > 0.001f;
        boolean b2 = Math.abs(pair.getPitch() - 0.5f) > 0.001f;
        boolean set = b1 || b2;
        tempoView.setSelected(set);
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_play_music2;
  }

  @Override
  public void onRefresh() {
    modeButton.setImageResource(
        PlayModeHelper.getModeIcon(AudioController.getInstance().getPlayMode()));
  }

  @Override
  public void onPositionChanged(int position) {
    // While the bar is pressed, its progress is left alone so a drag is not overwritten, but the
    // current-time text keeps updating.
    if (currentMusic != null && currentMusic.getId() != -1) {
      if (progressBar.isPressed() == false) {
        progressBar.setProgress(position);
      }
      currTimeText.setText(MusicListUtil.formatTime(position));
    }
  }

  public static BaseMusicFragment newInstance() {
    return new PlayMusicFragment2();
  }

  @Override
  protected void initView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
    // The four tab ids are bound in order and become positions 0 to 3.
    panelController = new ButtonGroupSelector();
    panelController.bind(
        contentView,
        R.id.music_play_music,
        R.id.music_play_equalizer,
        R.id.music_play_volume,
        R.id.music_play_visualizer);
    // The saved tab is restored before the select listener is attached, so restoring it does not
    // start a panel transaction and the reinstated child fragment stays in place.
    if (savedInstanceState != null) {
      panelController.setSelection(savedInstanceState.getInt(KEY_PANEL_POSITION, 0));
    } else {
      panelController.setSelection(0);
    }
    panelController.setOnSelectListener(this::onPanelTabSelected);

    tempoView = contentView.findViewById(R.id.music_play_tempo);

    progressBar = contentView.findViewById(R.id.music_play_progress);
    progressBar.setOnSeekBarChangeListener(this);
    currTimeText = contentView.findViewById(R.id.music_play_curr_time);
    totalTimeText = contentView.findViewById(R.id.music_play_total_time);

    contentView.findViewById(R.id.control_previous).setOnClickListener(this);
    contentView.findViewById(R.id.control_next).setOnClickListener(this);
    contentView.findViewById(R.id.control_queue).setOnClickListener(this);

    modeButton = contentView.findViewById(R.id.control_mode);
    playPauseButton = contentView.findViewById(R.id.control_play_pause);
    modeButton.setOnClickListener(this);
    playPauseButton.setOnClickListener(this);

    // The forward and backward buttons are shown only when this preference is set, and they are
    // hidden when it is missing.
    boolean showForwardBackward =
        AppPreferences.getInstance().getBoolean("show_forward_backward", false);
    if (showForwardBackward) {
      ImageView forward = contentView.findViewById(R.id.control_forward);
      forward.setImageResource(MusicListUtil.getForwardIcon());
      forward.setOnClickListener(this);
      ImageView backward = contentView.findViewById(R.id.control_backward);
      backward.setImageResource(MusicListUtil.getBackwardIcon());
      backward.setOnClickListener(this);
    } else {
      contentView.findViewById(R.id.control_forward).setVisibility(View.GONE);
      contentView.findViewById(R.id.control_backward).setVisibility(View.GONE);
    }
    // On a restore the FragmentManager brings back the saved panel, so adding one here would
    // replace it.
    if (savedInstanceState == null) {
      getChildFragmentManager()
          .beginTransaction()
          .replace(
              R.id.music_play_container,
              PlayMusicFragment.newInstance(),
              PlayMusicFragment.class.getName())
          .commitAllowingStateLoss();
    }

    // The tempo button is shown only on API 23 (M) and later, and stays hidden on older versions.
    // It is tinted from white and the theme colour. Now that tempoView is set, the current
    // parameters are passed to onDataChanged so the highlight starts out correct.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      tempoView.setVisibility(View.VISIBLE);
      tempoView.setOnClickListener(this);
      ColorStateList list =
          ColorUtil.createColorStateList(
              Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
      ImageViewCompat.setImageTintList(tempoView, list);
      onDataChanged(PlayParamHelper.getParams());
    } else {
      tempoView.setVisibility(View.GONE);
    }
    // Sets the play mode icon for the first time.
    onRefresh();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The bar is resynced on a later UI pass, and the activity's seeking flag is cleared.
    if (progressBar == seekBar) progressBar.post(this::syncProgress);
    if (activity instanceof MusicPlayActivity) {
      ((MusicPlayActivity) activity).setSeeking(false);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (activity instanceof MusicPlayActivity) {
      ((MusicPlayActivity) activity).setSeeking(true);
    }
  }

  @Override
  public void onMusicChanged(Music music) {
    // Bar max, progress and total time are reset only when the track really changes. The
    // current-time text is always reset to 0; later onPositionChanged calls then correct it.
    boolean b = ObjectUtils.isEqual(currentMusic, music) == false;
    currentMusic = music;
    if (b) {
      progressBar.setProgress(0);
      // The bar's maximum is the track duration, so its progress uses the same units as seekTo in
      // onProgressChanged.
      progressBar.setMax(currentMusic.getDuration());
      totalTimeText.setText(MusicListUtil.formatTime(music.getDuration()));

      if (music.getId() != -1) {
        progressBar.setEnabled(true);
      } else {
        progressBar.setEnabled(false);
      }
    }
    currTimeText.setText(MusicListUtil.formatTime(0L));
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags seek. setProgress calls from onPositionChanged also land here, and skipping
    // them avoids a seek loop.
    if (fromUser) {
      AudioController.getInstance().seekTo(progress, false);
    }
  }

  @Override
  public boolean applySkin(ColorTheme theme, Object key, View view) {
    // Each recognised key returns true. The seek bar uses a fixed track colour, the theme colour
    // for progress and thumb, and an 8 dp size.
    if ("musicPlayPauseButton".equals(key)) {
      Drawable background =
          DrawableUtil.createStateDrawable(theme.getThemeColor(), theme.getPressedColor());
      ViewUtil.setBackground(view, background);
      return true;
    } else if ("seekBar".equals(key)) {
      int m = DensityUtil.dp2px(activity, 8);
      SeekBar bar = (SeekBar) view;
      bar.setProgressDrawable(
          DrawableUtil.createProgressDrawable(872415231, theme.getThemeColor(), m));
      bar.setThumbColor(theme.getThemeColor());
      return true;
    } else if ("selectImage".equals(key)) {
      ImageView imageView = (ImageView) view;
      ColorStateList list =
          ColorUtil.createColorStateList(
              Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
      ImageViewCompat.setImageTintList(imageView, list);
      Drawable drawable =
          DrawableUtil.createStateDrawable(Color.TRANSPARENT, theme.getPressedColor());
      ViewUtil.setBackground(view, drawable);
      return true;
    }
    // Other keys are left to other handlers.
    return false;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.music_play_favorite) {
      AudioController.getInstance().toggleFavorite(currentMusic);
    } else if (id == R.id.music_play_artist) {
      Music music = currentMusic;
      // A local copy is captured so the background lookup uses the track that was current at the
      // click.
      if (music != null && music.hasArtist()) {
        BackgroundTask.execute(() -> openArtistAlbum(music));
      }
    } else if (id == R.id.control_mode) {
      // Only the new mode is set here; the mode icon is updated through onRefresh.
      AudioController.getInstance().setPlayMode(PlayModeHelper.getNextMode());
    } else if (id == R.id.control_previous) {
      AudioController.getInstance().previous();
    } else if (id == R.id.control_backward) {
      // Steps back by the configured amount, and the forward button does the same in the other
      // direction.
      AudioController.getInstance().seekBy(MusicListUtil.getBackwardStep(), false);
    } else if (id == R.id.control_forward) {
      AudioController.getInstance().seekBy(MusicListUtil.getForwardStep(), false);
    } else if (id == R.id.control_play_pause) {
      AudioController.getInstance().playOrPause();
    } else if (id == R.id.control_next) {
      AudioController.getInstance().next();
    } else if (id == R.id.control_queue) {
      ActivityMusicQueue.start(activity);
    } else if (id == R.id.music_play_tempo) {
      // The tempo dialog is shown as a child fragment with no tag.
      TempoDialog fragment = new TempoDialog();
      fragment.show(getChildFragmentManager(), null);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Brings the bar, the time and the play button up to date with the controller each time the
    // fragment resumes.
    onPositionChanged(AudioController.getInstance().getPosition());
    onPlayingChanged(AudioController.getInstance().isPlaying());
  }

  /**
   * Key for the selected tab position in the saved state.
   */
  private static final String KEY_PANEL_POSITION = "KEY_PANEL_POSITION";

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // panelController is null until initView runs. The tab position is saved only once it
    // exists.
    if (panelController != null) {
      outState.putInt(KEY_PANEL_POSITION, panelController.getSelection());
    }
    super.onSaveInstanceState(outState);
  }
}
