/*
 * A single shared relay that subscribes itself to the visualizer and the audio controller only
 * while at least one effect listener is attached. It fans their waveform and play-state events out
 * to those listeners.
 */
package effect;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.music.util.AppPreferences;
import playback.control.AudioController;
import theme.ColorTheme;
import ui.dialogs.MusicListener;
import visualizer.VisualizerManager;

/** Hands the effect screen the visualizer's waveform and the player's play state while it listens. */
public class EffectManager implements VisualizerManager.VisualizerListener, MusicListener {

    public interface EffectListener {
        void onVisualizerData(byte[] data);

        void onPlayStateChanged(int currentType, boolean isPlaying);
    }

    private static final EffectManager instance = new EffectManager();
    private final List<EffectListener> listeners = new ArrayList<>();

    public static EffectManager getInstance() {
        return instance;
    }

    public void addListener(EffectListener listener) {
        // Duplicates are ignored, so one removeListener call detaches a listener.
        if (listeners.contains(listener)) return;
        // Registering only on the first listener keeps a single subscription however many
        // listeners join.
        if (listeners.isEmpty()) {
            VisualizerManager.register(this);
            AudioController.getInstance().addListener(this);
        }
        listeners.add(listener);
    }

    public void removeListener(EffectListener listener) {
        // Unsubscribes only when the last listener leaves, matching addListener.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            VisualizerManager.unregister(this);
            AudioController.getInstance().removeListener(this);
        }
    }

    @Override
    public void onVisualizerData(byte[] data) {
        // Iterates over a copy, so a listener may remove itself during the callback.
        for (EffectListener listener : new ArrayList<>(listeners)) listener.onVisualizerData(data);
    }

    @Override
    public void onVisualizerReset(byte[] data) {
        // A reset capture is delivered the same way as normal data.
        onVisualizerData(data);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // The effect type is read from preferences at each change, so a newly chosen effect is
        // reported without registering again.
        int type = AppPreferences.getInstance().getEffectType();
        for (EffectListener listener : new ArrayList<>(listeners)) listener.onPlayStateChanged(type, playing);
    }

    /**
     * The remaining music callbacks are not needed here and do nothing.
     */
    @Override
    public void applyTheme(ColorTheme colorTheme) {
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onUpdate() {
    }
}
