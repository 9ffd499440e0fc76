/*
 * Shows an OpenGL visualizer panel whose effect type is stored in AppPreferences. Each FFT frame
 * is passed to the view together with whether playback is running. The feed is turned on in
 * onResume and off in onPause. Tapping the view switches to the next effect and stores it, and a
 * second button opens the full-screen visualizer.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.music.util.AppPreferences;
import com.prisario.music.activity.ActivityVisualizerFull;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.glvisualizer.GLVisualizerManager;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;

import visualizer.VisualizerHelper;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import ui.dialogs.BaseMusicFragment;

/**
 * Small visualizer panel. It receives FFT frames from VisualizerHelper under the key
 * visualizer_small.
 */
public class VisualizerFragment extends BaseMusicFragment
    implements View.OnClickListener, VisualizerHelper.VisualizerListener {
  /**
   * Key under which this panel marks itself active or inactive with VisualizerHelper.
   */
  private final String visualizerKey = "visualizer_small";
  private OpenGLVisualizer visualizer;

  public static VisualizerFragment newInstance() {
    return new VisualizerFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_play_visualizer;
  }

  @Override
  protected void initView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
    visualizer = (OpenGLVisualizer) contentView.findViewById(R.id.glvisualizer);
    visualizer.setType(AppPreferences.getInstance().getGlVisualizer());
    visualizer.setOnClickListener(this);
    VisualizerHelper.register(this);
    ((MusicPlayActivity) activity).prepareVisualizer();
    contentView.findViewById(R.id.glvisualizer_full).setOnClickListener(this);
  }

  @Override
  public void onEnabledChanged(boolean enabled) {}

  @Override
  public void onFftData(byte[] data) {
    // The playing flag lets the view treat frames differently when playback is paused.
    visualizer.processFrame(AudioController.getInstance().isPlaying(), data);
  }

  @Override
  public void onWaveData(byte[] data) {}

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.glvisualizer) {
      visualizer.toggle();
      // The new type is stored so onResume and later views start with it.
      AppPreferences.getInstance().setGlVisualizer(visualizer.getType());
    } else if (v.getId() == R.id.glvisualizer_full) {
      ActivityVisualizerFull.start(activity);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the GL visualizer resources together with the view.
    GLVisualizerManager.getInstance().release();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Frames stop and the panel is marked inactive before the GL view pauses.
    VisualizerHelper.unregister(this);
    VisualizerHelper.setActive(visualizerKey, false);
    visualizer.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    visualizer.onResume();
    visualizer.setType(AppPreferences.getInstance().getGlVisualizer());
    // The type is read again in case it changed on another screen, and only then are the panel
    // marked active and frames requested.
    VisualizerHelper.setActive(visualizerKey, true);
    VisualizerHelper.register(this);
  }
}
