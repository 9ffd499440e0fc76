/*
 * Shows the music stream's volume on a SeekBar and keeps the bar and the stream in step both ways.
 * Dragging the bar sets the stream volume. adjustVolume moves the stream one step and then moves
 * the bar to the level that results.
 */
package fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import controller.ControllerFragment;
import media.video.music.musicplayer.R;

/** The volume panel: a bar over the music stream that the volume keys move too. */
public class VolumeFragment extends ControllerFragment implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private AudioManager audioManager;

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_volume;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initView(view, inflater, savedInstanceState);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        seekBar = view.findViewById(R.id.video_volume_seek);
        // The bar's range is the stream's own number of steps, so each progress value maps to
        // exactly one volume index.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Must not run before initView, which sets audioManager and seekBar.
     */
    public void adjustVolume(boolean up) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        // Reads the level back instead of adding one to the bar, so at the maximum or minimum the
        // bar stays where it is.
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags write the volume; the setProgress calls in this class also reach this
        // listener, but with fromUser false, so they don't write the value back.
        if (fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
