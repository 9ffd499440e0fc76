/*
 * Runs a full-screen OpenGL visualizer that draws the FFT data delivered by VisualizerHelper.
 * onResume resumes and resets the view before marking the helper active and registering, and
 * onPause reverses this, so frames arrive only while the screen is in the foreground. Tapping the
 * visualizer cycles its type and saves it, and tapping the outer view closes the screen with a
 * scale-out animation. Theming is turned off and theme changes are ignored.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import visualizer.VisualizerHelper;

import app.music.util.AppPreferences;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.glvisualizer.GLVisualizerManager;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.lb.library.AndroidUtil;

import theme.ColorTheme;

import util.WindowUtil;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

public class ActivityVisualizerFull extends BaseActivity implements View.OnClickListener, VisualizerHelper.VisualizerListener {

    public static void start(Activity activity) {
        AndroidUtil.start(activity, ActivityVisualizerFull.class);
        activity.overridePendingTransition(R.anim.b_menu_scale_in, 0);
    }

    public OpenGLVisualizer visualizer;

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.b_menu_scale_out);
    }

    @Override
    public void onWaveData(byte[] waveData) {

    }

    @Override
    public void onFftData(byte[] fftData) {
        // Each frame is passed on together with whether the player is playing at that moment.
        visualizer.processFrame(AudioController.getInstance().isPlaying(), fftData);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.glvisualizer_full) {
            // Closing goes through finish, which adds the scale-out transition.
            finish();
        } else if (v.getId() == R.id.glvisualizer) {
            // The visualizer type is saved after each toggle, and initView restores it on the
            // next launch.
            visualizer.toggle();
            AppPreferences.getInstance().setGlVisualizer(visualizer.getType());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visualizer_full;
    }

    @Override
    protected void initView(View view, Bundle b) {
        WindowUtil.setFullScreen(this);
        visualizer = view.findViewById(R.id.glvisualizer);
        // Restores the visualizer type saved by the last toggle.
        visualizer.setType(AppPreferences.getInstance().getGlVisualizer());
        visualizer.setOnClickListener(this);
        findViewById(R.id.glvisualizer_full).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The shared GL manager is released before the base class tears down the activity.
        GLVisualizerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The helper is unregistered and marked inactive before the GL view pauses, so no frame
        // reaches a paused view.
        VisualizerHelper.unregister(this);
        VisualizerHelper.setActive("ActivityVisualizerFull", false);
        visualizer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        visualizer.onResume();
        visualizer.reset();
        VisualizerHelper.setActive("ActivityVisualizerFull", true);
        VisualizerHelper.register(this);
    }

    @Override
    public void onThemeChanged(ColorTheme theme) {

    }
}
