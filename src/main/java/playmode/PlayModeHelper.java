/*
 * Converts between a MusicState's order and repeat values and the saved mode number, and maps that
 * number to the mode button's icon and label. getMode reads a state, fromMode builds one, and
 * getNextMode steps the saved mode through the NEXT table.
 */
package playmode;

import android.content.Context;

import com.prisario.music.entity.Music;

import app.music.util.AppPreferences;
import media.video.music.musicplayer.R;
import queue.MusicState;
import util.App;

/**
 * The four play modes as saved in AppPreferences.getPlayMode: 0 repeat one, 1 in order, 2 loop
 * the list, 3 shuffle. The mode button cycles order, loop, repeat one, shuffle.
 */
public final class PlayModeHelper {

    /**
     * Indexed by the current mode: 1 gives 2, 2 gives 0, 0 gives 3, 3 gives 1.
     */
    private static final int[] NEXT = {3, 2, 0, 1};
    /**
     * ICONS and TEXTS are indexed by the mode number, so their order must match 0..3.
     */
    private static final int[] ICONS = {R.drawable.vector_play_mode_single, R.drawable.vector_play_mode_order,
            R.drawable.vector_play_mode_loop, R.drawable.vector_play_mode_random};
    private static final int[] TEXTS = {R.string.play_mode_single, R.string.play_mode_order,
            R.string.play_mode_loop, R.string.play_mode_random};

    private PlayModeHelper() {
    }

    public static int getMode(MusicState<?> state) {
        // Order 0 means shuffle whatever the repeat is; otherwise repeat 0 is repeat one, 2 is
        // loop, and any other value is in order, so MusicState.of(1, 2) gives 2.
        if (state.getOrder() == 0) return 3;
        return state.getRepeat() == 0 ? 0 : state.getRepeat() == 2 ? 2 : 1;
    }

    public static MusicState<Music> fromMode(int mode) {
        switch (mode) {
            case 0:
                return MusicState.of(1, 0);
            case 2:
                return MusicState.of(1, 2);
            case 3:
                return MusicState.of(0, 1);
            // Mode 1 and any unknown number build the in-order state, so a bad saved value reads
            // as in order.
            default:
                return MusicState.of(1, 1);
        }
    }

    /** The saved mode, which is also the queue's current one. */
    public static MusicState<Music> getSavedMode() {
        return fromMode(AppPreferences.getInstance().getPlayMode());
    }

    public static MusicState<Music> getNextMode() {
        // Saved loop (2) gives NEXT[2] = 0, so the next state is repeat one, MusicState.of(1, 0).
        return fromMode(NEXT[getMode(getSavedMode())]);
    }

    public static MusicState<Music> randomPlayMode() {
        return fromMode(3);
    }

    public static MusicState<Music> loopPlayMode() {
        return fromMode(2);
    }

    public static void savePlayMode(MusicState<?> state) {
        AppPreferences.getInstance().setPlayMode(getMode(state));
    }

    public static int getModeIcon(MusicState<?> state) {
        return ICONS[getMode(state)];
    }

    public static String getModeText(Context context, MusicState<?> state) {
        // A null context falls back to the application context, as getModeChangeMessage relies on.
        Context ctx = context == null ? App.getInstance().getContext() : context;
        return ctx.getString(TEXTS[getMode(state)]);
    }

    public static String getModeChangeMessage(MusicState<?> oldState, MusicState<?> newState) {
        // The message is only the new mode's label.
        return getModeText(null, newState);
    }
}
