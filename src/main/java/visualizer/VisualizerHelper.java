/*
 * Reference-counts the spectrum screens by key. The first active key registers a bridge with
 * VisualizerManager, and removing the last key unregisters it. The bridge fans each waveform, FFT
 * and reset out to this class's own listeners. All state is static and unsynchronized.
 */
package visualizer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Feeds the spectrum screens: the capture runs while at least one screen (by key) is active, and
 * each frame goes to the registered listeners.
 */
public class VisualizerHelper {

    public interface VisualizerListener {
        void onWaveData(byte[] data);

        void onFftData(byte[] data);

        void onEnabledChanged(boolean enabled);
    }

    private static final List<VisualizerListener> listeners = new ArrayList<>();
    /**
     * A set, so activating the same key twice counts once, and deactivating it once turns it off.
     */
    private static final Set<String> activeKeys = new HashSet<>();

    private static final VisualizerManager.VisualizerListener bridge = new VisualizerManager.VisualizerListener() {
        @Override
        public void onVisualizerData(byte[] data) {
            // Each dispatch iterates over a copy, so a listener may register or unregister while
            // being called.
            for (VisualizerListener listener : new ArrayList<>(listeners)) listener.onWaveData(data);
        }

        @Override
        public void onFftData(byte[] fft) {
            for (VisualizerListener listener : new ArrayList<>(listeners)) listener.onFftData(fft);
        }

        @Override
        public void onVisualizerReset(byte[] data) {
            // A reset tells each listener it is disabled. If any key is still active the listener
            // is then told it is enabled again, so screens restart after the capture restarts.
            for (VisualizerListener listener : new ArrayList<>(listeners)) {
                listener.onEnabledChanged(false);
                if (!activeKeys.isEmpty()) listener.onEnabledChanged(true);
            }
        }
    };

    public static void register(VisualizerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregister(VisualizerListener listener) {
        listeners.remove(listener);
    }

    public static void setActive(String key, boolean active) {
        boolean wasActive = !activeKeys.isEmpty();
        if (active) activeKeys.add(key); else activeKeys.remove(key);
        // True only when the set crosses between empty and non-empty. For example, adding the
        // first key gives wasActive false and isEmpty false, so they are equal and the bridge is
        // registered. Adding a second key gives true and false, so nothing happens.
        if (activeKeys.isEmpty() == wasActive) {
            if (wasActive) VisualizerManager.unregister(bridge); else VisualizerManager.register(bridge);
            for (VisualizerListener listener : new ArrayList<>(listeners)) listener.onEnabledChanged(!wasActive);
        }
    }
}
