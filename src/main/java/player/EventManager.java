/*
 * Keeps the listeners of the video player's state; PlayerManager's setPlayState calls
 * notifyStateChanged with the new state and its current position, and a listener added twice is
 * kept once.
 */
package player;

import java.util.ArrayList;
import java.util.List;

/** Tells the player screen of each state change of the video player (3 = ready) with the position. */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();
    private final List<Listener> listeners = new ArrayList<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    void notifyStateChanged(int state, long position) {
        // A copy is walked so a listener may unregister during the callback.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(state, position);
        }
    }

    public interface Listener {
        void onPlayerStateChanged(int state, long position);
    }
}
