package playback.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.music.util.AppPreferences;

/**
 * The sleep timer. Modes: 0 counting down, 1 waiting for the current song to end, 2 off.
 * Listeners hear the mode and the remaining time in ms once a second while counting.
 */
public final class SleepTimer {

    public interface SleepTimerListener {
        void onSleepTimerChanged(int mode, long time);
    }

    private static final SleepTimer INSTANCE = new SleepTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SleepTimerListener> listeners = new ArrayList<>();
    private final Runnable tick = this::onTick;
    private Runnable callback;
    private long endTime;
    private int mode = 2;

    private SleepTimer() {
    }

    public static SleepTimer getInstance() {
        return INSTANCE;
    }

    /** Starts the timer; an amount of 0 or less turns it off. */
    public void start(Context context, int amount, TimeUnit unit, Runnable callback) {
        handler.removeCallbacks(tick);
        if (amount <= 0) {
            stop();
            return;
        }
        this.callback = callback;
        endTime = SystemClock.elapsedRealtime() + unit.toMillis(amount);
        mode = 0;
        onTick();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        callback = null;
        setMode(2);
    }

    /** Drops a timer that was waiting for the song to end. */
    public void cancel() {
        stop();
    }

    /** Runs the action of an ended timer now; AudioController calls it when the song ends. */
    public void stopAfterSong() {
        Runnable action = callback;
        stop();
        if (action != null) action.run();
    }

    public int getMode() {
        return mode;
    }

    public long getRemainingTime() {
        return mode == 0 ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0;
    }

    public int getRemainingMinutes() {
        return (int) ((getRemainingTime() + 59999) / 60000);
    }

    public void addListener(SleepTimerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(SleepTimerListener listener) {
        listeners.remove(listener);
    }

    private void onTick() {
        long remaining = endTime - SystemClock.elapsedRealtime();
        if (remaining > 0) {
            notifyListeners();
            handler.postDelayed(tick, Math.min(1000, remaining));
        } else if (AppPreferences.getInstance().isTimerAfterPlay() && AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().enableSleepTimer();
            setMode(1);
        } else {
            stopAfterSong();
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
        notifyListeners();
    }

    private void notifyListeners() {
        for (SleepTimerListener listener : new ArrayList<>(listeners)) {
            listener.onSleepTimerChanged(mode, getRemainingTime());
        }
    }
}
