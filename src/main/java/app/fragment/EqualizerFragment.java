/*
 * Shows the audio effect panel: a reverb preset picker, a volume boost toggle, bass and
 * virtualizer dials that each have an enable box, and a volume slider. initView reads the current
 * values from the EqualizerManager and VolumeBoostSettings singletons, scales them onto each
 * widget's range and attaches this fragment as the listener. User changes return through the
 * listener callbacks, which scale widget progress back into a fraction or a volume step and write
 * it to the matching singleton. The fragment joins VolumeBoostSettings' listeners in initView and
 * leaves them in onDestroyView. Touch callbacks report to MusicPlayActivity through
 * setChildTouching while one of the controls is being handled.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.EffectDrawables;
import b7.EqualizerManager;
import b7.EqualizerDialogs;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import theme.ColorTheme;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import pa.HandlerUtil;

import playback.control.VolumeBoostSettings;

import ui.dialogs.BaseMusicFragment;

public class EqualizerFragment extends BaseMusicFragment
    implements View.OnClickListener,
        RotateStepBar.OnRotateChangedListener,
        SeekBar.OnSeekBarChangeListener,
        VolumeBoostSettings.VolumeListener,
        SelectBox.OnSelectChangedListener {
  /**
   * Shows the name of the reverb preset selected by index; set in initView and after each pick in
   * the reverb dialog.
   */
  private TextView reverbText;
  private TextView volumeBoostButton;

  private RotateStepBar bassBar;
  private RotateStepBar virtualBar;
  private SeekBar volumeBar;

  private SelectBox bassBox;
  private SelectBox virtualBox;
  private ScrollView scrollView;

  // Tells the activity when a touch on scrolled content starts, and when a touch ends
  private boolean onScrollTouch(View v, MotionEvent event) {
    // A touch is reported as started only when the content is not at the top; its end is always
    // reported, also after a drag back to the top. Returning false lets the ScrollView still
    // handle every touch.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (scrollView.canScrollVertically(-1)) {
          ((MusicPlayActivity) activity).setChildTouching(true);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        ((MusicPlayActivity) activity).setChildTouching(false);
        break;
    }
    return false;
  }

  public static EqualizerFragment newInstance() {
    return new EqualizerFragment();
  }

  /**
   * Turns a dial step into a fraction of the dial's maximum: step 5 on a dial with max 10 gives
   * 0.5f. A bar that is neither dial is ignored.
   */
  private void applyRotation(int rotation, RotateStepBar bar) {
    float rot = (float) rotation / bar.getMax();
    if (bar == bassBar) {
      EqualizerManager.getInstance().setBassStrength(rot, true);
    } else if (bar == virtualBar) {
      EqualizerManager.getInstance().setVirtualizerStrength(rot, true);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_play_volume;
  }

  @Override
  public void onRotateChanged(RotateStepBar stepBar, int rotation) {
    // The change is not applied at once: it runs 100 ms later through HandlerUtil under the key
    // onRotateChange, with the rotation and bar captured in the lambda.
    HandlerUtil.postDelayed(
        "onRotateChange",
        () -> applyRotation(rotation, stepBar),
        100L);
  }

  @Override
  public void onSelectChanged(SelectBox selectBox, boolean touch, boolean selected) {
    // The dial and its label follow the box for every change, but the manager is written only when
    // touch is true, so changes reported with touch false update the screen only.
    if (bassBox == selectBox) {
      bassBar.setEnabled(selected);
      rootView.findViewById(R.id.equalizer_bass_text).setEnabled(selected);
      if (touch) {
        EqualizerManager.getInstance().setBassEnabled(selected, true);
      }
    } else if (virtualBox == selectBox) {
      virtualBar.setEnabled(selected);
      rootView.findViewById(R.id.equalizer_virtual_text).setEnabled(selected);
      if (touch) {
        EqualizerManager.getInstance().setVirtualizerEnabled(selected, true);
      }
    }
  }

  /**
   * The listeners are attached before the stored values are loaded into the widgets, and the
   * volume boost listener is added last, after every view field is set.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void initView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
    scrollView = contentView.findViewById(R.id.equalizer_scroll_view);
    scrollView.setOnTouchListener(this::onScrollTouch);

    contentView.findViewById(R.id.equalizer_reverb_layout).setOnClickListener(this);
    reverbText = (TextView) contentView.findViewById(R.id.equalizer_reverb);
    updateReverbText(EqualizerManager.getInstance().getReverbIndex());
    volumeBoostButton = (TextView) contentView.findViewById(R.id.equalizer_volume_boost);
    volumeBoostButton.setOnClickListener(this);
    volumeBoostButton.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());

    bassBar = (RotateStepBar) contentView.findViewById(R.id.equalizer_bass_rotate);
    bassBar.setOnRotateChangedListener(this);
    virtualBar = (RotateStepBar) contentView.findViewById(R.id.equalizer_virtual_rotate);
    virtualBar.setOnRotateChangedListener(this);
    volumeBar = (SeekBar) contentView.findViewById(R.id.equalizer_volume_progress);
    volumeBar.setOnSeekBarChangeListener(this);

    // The stored strength is a fraction scaled to the dial, and the int cast truncates: 0.47 on a
    // max of 10 gives 4.7, so step 4.
    bassBar.setProgress((int) (EqualizerManager.getInstance().getBassStrength() * bassBar.getMax()));
    virtualBar.setProgress(
        (int) (EqualizerManager.getInstance().getVirtualizerStrength() * virtualBar.getMax()));
    // The float cast keeps the division from being an integer division. Volume 7 of max 15 on a
    // bar of max 100 gives 46.67, truncated to 46.
    volumeBar.setProgress(
        (int) (VolumeBoostSettings.getInstance().getVolume() / (float) VolumeBoostSettings.getInstance().getMaxVolume() * volumeBar.getMax()));

    bassBox = (SelectBox) contentView.findViewById(R.id.equalizer_bass_box);
    virtualBox = (SelectBox) contentView.findViewById(R.id.equalizer_virtual_box);
    bassBox.setOnSelectChangedListener(this);
    virtualBox.setOnSelectChangedListener(this);
    bassBox.setSelected(EqualizerManager.getInstance().isBassEnabled());
    virtualBox.setSelected(EqualizerManager.getInstance().isVirtualizerEnabled());
    // Matched by removeListener in onDestroyView.
    VolumeBoostSettings.getInstance().addListener(this);
  }

  /**
   * While the slider is dragged, the activity is told a child is touching.
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    ((MusicPlayActivity) activity).setChildTouching(true);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    ((MusicPlayActivity) activity).setChildTouching(false);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      // Only user drags reach the setting, so the setProgress calls in updateVolumeProgress are
      // not written back. Progress 46 of 100 with max volume 15 gives 6.9, which rounds to 7.
      float p = (float) progress / seekBar.getMax();
      if (seekBar == volumeBar) {
        VolumeBoostSettings.getInstance().setVolume(Math.round(p * VolumeBoostSettings.getInstance().getMaxVolume()));
      }
    }
  }

  @Override
  public void updateVolumeProgress() {
    // Skipped while the slider is pressed, so a volume change from elsewhere does not move the
    // thumb during a drag. The scaling is the same as in initView.
    if (!volumeBar.isPressed()) {
      volumeBar.setProgress(
          (int)
              (VolumeBoostSettings.getInstance().getVolume() / (float) VolumeBoostSettings.getInstance().getMaxVolume()
                  * volumeBar.getMax()));
    }
  }

  @Override
  public boolean applySkin(ColorTheme theme, Object key, View view) {
    // Returning true marks the key as handled here. Any key other than these two is passed to
    // EffectDrawables.bindEffectView.
    if ("reverbParent".equals(key)) {
      // The background is built from two dp sizes and three fixed colours.
      Drawable background =
          EffectDrawables.createReverbBackground(
              DensityUtil.dp2px(activity, 100),
              DensityUtil.dp2px(activity, 2),
              1303490993,
              1294676022,
              1297505636);
      ViewUtil.setBackground(view, background);
      return true;
    } else if ("volumeBoost".equals(key)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(Color.WHITE);
      }
      // Both round rects use a 100 dp value. The unselected one uses a fixed colour and the
      // selected one uses the theme colour.
      float m = DensityUtil.dp2px(activity, 100);
      Drawable unselect = DrawableUtil.createRoundRect(m, 654311423);
      Drawable select = DrawableUtil.createRoundRect(m, theme.getThemeColor());
      // StateListDrawable uses the first entry whose states match, so the selected entry is added
      // before the default one.
      StateListDrawable background = new StateListDrawable();
      background.addState(ColorUtil.STATE_SELECTED, select);
      background.addState(ColorUtil.STATE_DEFAULT, unselect);
      background.setState(ColorUtil.STATE_DEFAULT);
      ViewUtil.setBackground(view, background);
      return true;
    }
    return EffectDrawables.bindEffectView(activity, key, view);
  }

  /**
   * Looks the index up in a string array resource. The reverb dialog also calls this with the
   * picked index.
   */
  public void updateReverbText(int reverb) {
    String[] reverbNames = getResources().getStringArray(R.array.equalizer_free_verb);
    reverbText.setText(reverbNames[reverb]);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.equalizer_reverb_layout) {
      EqualizerDialogs.showReverbDialog(activity, this::updateReverbText);
    } else if (id == R.id.equalizer_volume_boost) {
      // The new state is set first and then read back. A boost of 0.25 gives 25, which is below
      // 30, so it is raised to 0.3. A boost of 0.305 gives 30 and stays as it is. Turning the
      // boost off leaves the gain unchanged.
      volumeBoostButton.setSelected(!volumeBoostButton.isSelected());
      // Enabling the boost raises its gain to at least 30%
      if (volumeBoostButton.isSelected()
          && (int) (EqualizerManager.getInstance().getVolumeBoost() * 100.0F) < 30) {
        EqualizerManager.getInstance().setVolumeBoost(0.3F, true);
      }
      EqualizerManager.getInstance().setVolumeBoostEnabled(volumeBoostButton.isSelected(), true);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    VolumeBoostSettings.getInstance().removeListener(this);
  }

  @Override
  public void onRotateTouched(RotateStepBar stepBar, boolean enable) {
    // While a dial is touched, the ScrollView stops intercepting the touch, so a vertical drag
    // turns the dial instead of scrolling. A false value gives the touch back to the ScrollView.
    scrollView.requestDisallowInterceptTouchEvent(enable);
    ((MusicPlayActivity) activity).setChildTouching(enable);
  }
}
