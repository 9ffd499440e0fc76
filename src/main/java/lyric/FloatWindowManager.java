/*
 * One shared instance owns the desktop lyrics overlay. updateWindow adds or removes the overlay
 * when the show setting or the song changes, and updateText fills its two lines from LyricTracker
 * at the last position given. Lock state and height live in AppPreferences, so a rebuilt window
 * comes back with the same lock and at the same height. Show and lock changes go to the listeners,
 * and each loop runs over a copy of the list.
 */
package lyric;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.music.util.AppPreferences;
import app.permission.FloatWindowPermission;
import util.App;

/**
 * Desktop lyrics: while on (and the overlay permission is held) a window over other apps shows the
 * current and the next line of the playing song. It can be dragged up and down, unless locked,
 * when touches pass through it. LyricsConfig feeds it the song and position from AudioController.
 */
public class FloatWindowManager {

    /** Hears the window's state; each implementer takes the callbacks it needs. */
    public interface FloatWindowListener {
        default void onShowChanged(boolean show) {
        }

        default void onLockChanged(boolean lock) {
        }

        default void onFloatWindowStatusChanged(boolean open) {
        }

        default void updateDeskSelect(boolean selected) {
        }
    }

    /**
     * Created on first use by getInstance, under the class lock.
     */
    private static FloatWindowManager instance;

    /**
     * Holds no duplicates, since addListener skips a listener already present.
     */
    private final List<FloatWindowListener> listeners = new ArrayList<>();
    /**
     * The tracker is given updateText as its callback, so it can refresh the lines on its own.
     */
    private final LyricTracker tracker = new LyricTracker(this::updateText);
    private LinearLayout window;
    private TextView currentLine;
    private TextView nextLine;
    /**
     * The last position from setPosition, kept so updateText can also run when a song is set or
     * the window is rebuilt.
     */
    private int position;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void addListener(FloatWindowListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FloatWindowListener listener) {
        listeners.remove(listener);
    }

    public void setShowDeskLrc(boolean show) {
        AppPreferences.getInstance().setShowDesktopLyrics(show);
        // The preference is saved first, because updateWindow reads it to decide whether to show
        // the window.
        updateWindow();
        // Iterating over a copy lets a listener remove itself inside a callback without a
        // ConcurrentModificationException; all three callbacks get the same value.
        for (FloatWindowListener listener : new ArrayList<>(listeners)) {
            listener.onShowChanged(show);
            listener.onFloatWindowStatusChanged(show);
            listener.updateDeskSelect(show);
        }
    }

    public void toggleLock() {
        boolean lock = !AppPreferences.getInstance().isDeskLrcLock();
        AppPreferences.getInstance().setDeskLrcLock(lock);
        if (window != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // Only touchability changes: the lock adds FLAG_NOT_TOUCHABLE, so touches fall through
            // to the app below and dragging stops.
            params.flags = flags(lock);
            windowManager().updateViewLayout(window, params);
        }
        for (FloatWindowListener listener : new ArrayList<>(listeners)) {
            listener.onLockChanged(lock);
        }
    }

    void setMusic(Music music) {
        tracker.setMusic(music);
        updateWindow();
        updateText();
    }

    void setPosition(int position) {
        this.position = position;
        updateText();
    }

    /**
     * The window is never focusable, so it doesn't take key input from the app beneath;
     * FLAG_LAYOUT_NO_LIMITS lets it extend past the screen edges.
     */
    private static int flags(boolean lock) {
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        return lock ? flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE : flags;
    }

    private static WindowManager windowManager() {
        return (WindowManager) App.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** Adds the window when it should show and doesn't, removes it when it shouldn't. */
    private void updateWindow() {
        Context context = App.getInstance().getContext();
        Music music = tracker.getMusic();
        // All four must hold: the setting is on, there is a song, the song is valid, and the
        // overlay permission is granted; if any stops holding, the next call removes the window.
        boolean show = AppPreferences.getInstance().isShowDesktopLyrics() && music != null && music.isValid()
                && FloatWindowPermission.hasPermission(context);
        if (show) {
            // Loads the lyrics on every call while shown, not only when the window is first built.
            tracker.load();
        }
        if (show && window == null) {
            window = new LinearLayout(context);
            window.setOrientation(LinearLayout.VERTICAL);
            // A translucent black backing for the text; the stored alpha then applies to the whole
            // window, text included.
            window.setBackgroundColor(0x66000000);
            window.setAlpha(AppPreferences.getInstance().getDeskLrcAlpha());
            int size = AppPreferences.getInstance().getDeskLrcSize();
            currentLine = line(context, size, AppPreferences.getInstance().getLyricColor());
            // The next line is 2 sp smaller and a fixed whitish color, e.g. a stored size of 18
            // gives 16.
            nextLine = line(context, size - 2, 0xccffffff);
            window.addView(currentLine);
            window.addView(nextLine);
            window.setOnTouchListener(new DragListener());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    flags(AppPreferences.getInstance().isDeskLrcLock()), PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            // The default height is a fifth of the screen from the top, e.g. 480 on a
            // 2400-pixel-tall screen, until a drag stores another value.
            params.y = AppPreferences.getInstance().getDeskLrcPosition(context.getResources().getDisplayMetrics().heightPixels / 5);
            windowManager().addView(window, params);
            // Fills the lines at once so the new window doesn't sit empty until the next position
            // arrives.
            updateText();
        } else if (!show && window != null) {
            windowManager().removeView(window);
            // Dropping the reference makes a later show build a fresh window with the current
            // settings.
            window = null;
        }
    }

    private static TextView line(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }

    private void updateText() {
        if (window != null) {
            String current = tracker.getLine(position, 0);
            Music music = tracker.getMusic();
            // With no lyric line at this position the song title shows instead; with no song the
            // line is cleared.
            currentLine.setText(current != null ? current : music == null ? null : music.getTitle());
            // Offset 1 gives the line after the current one, set as it comes, null included.
            nextLine.setText(tracker.getLine(position, 1));
        }
    }

    /** Drags the window up and down and keeps where it was left. */
    private class DragListener implements View.OnTouchListener {
        private float downY;
        private int downPosition;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Reads the live params on each event, so the changes below apply to the same object
            // passed to updateViewLayout.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    downPosition = params.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Moves by the finger's travel since the down event, clamped at the top edge:
                    // from y 480, moving up 100 pixels gives 380, and moving up 600 gives 0.
                    params.y = Math.max(0, downPosition + (int) (event.getRawY() - downY));
                    windowManager().updateViewLayout(window, params);
                    return true;
                case MotionEvent.ACTION_UP:
                    // The height is stored only on release, not on every move.
                    AppPreferences.getInstance().setDeskLrcPosition(params.y);
                    return true;
            }
            // Other actions, such as a cancel, are not consumed.
            return false;
        }
    }
}
