package state;

import java.util.ArrayList;
import java.util.List;

/**
 * The play state AudioController announces, for views that should not hold on to the player
 * itself (dialogs); listeners are called on the main thread.
 */
public final class PlayStateHelper {

    public interface Listener {
        void onPlayStateChanged(boolean playing);
    }

    private static final List<Listener> LISTENERS = new ArrayList<>();

    private PlayStateHelper() {
    }

    public static void notifyState(boolean playing) {
        for (Listener listener : new ArrayList<>(LISTENERS)) {
            listener.onPlayStateChanged(playing);
        }
    }

    public static void addListener(Listener listener) {
        if (!LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }
}
