/*
 * Drives a LockListener from two sources: between init and onDestroy it is registered with the
 * AudioController and forwards song, play-state, position and mode changes, and between onStart
 * and onStop a broadcast receiver rebuilds the date and time strings on clock ticks, time changes
 * and time-zone changes. setListener must come before init or onStart, because the forwarding
 * callbacks and updateTime use the listener without a null check. onNewIntent pulls the
 * controller's current state at once instead of waiting for the next change.
 */
package m7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import com.prisario.music.entity.Music;

import java.util.Date;
import java.util.Locale;

import playback.control.AudioController;
import theme.ColorTheme;
import ui.dialogs.MusicListener;

/**
 * Feeds the lock screen: the player's state while it exists, and the clock and date (time format
 * 1 is 12-hour, 2 is 24-hour, other values follow the system) while it is started.
 */
public class LockPresenter implements MusicListener {
    private final Context context;
    private final int timeFormat;
    private LockListener listener;

    /**
     * Each of the three registered actions recomputes both strings; the intent itself is not read.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public LockPresenter(Context context, int timeFormat) {
        this.context = context;
        this.timeFormat = timeFormat;
    }

    public void setListener(LockListener listener) {
        this.listener = listener;
    }

    /**
     * Pair with onDestroy, so the controller stops calling into this presenter once the screen is
     * gone.
     */
    public void init() {
        AudioController.getInstance().addListener(this);
    }

    public void onStart() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(timeReceiver, filter);
        // ACTION_TIME_TICK first arrives at the next minute change, so the clock is filled in here
        // instead.
        updateTime();
    }

    public void onStop() {
        // Must follow onStart: unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        context.unregisterReceiver(timeReceiver);
    }

    /** Shown again on another screen-off: the state may have moved meanwhile. */
    public void onNewIntent() {
        AudioController controller = AudioController.getInstance();
        onMusicChanged(controller.getCurrentMusic());
        onPlayingChanged(controller.isPlaying());
        onPositionChanged(controller.getPosition());
        // The mode icon has no state argument, so it is refreshed through onRefresh.
        onRefresh();
    }

    public void onDestroy() {
        AudioController.getInstance().removeListener(this);
    }

    private void updateTime() {
        // Format 2 always gives 24-hour and format 1 always 12-hour; any other value uses the
        // system setting. In 12-hour, 14:05 shows as 2:05, with no AM/PM marker.
        boolean is24 = timeFormat == 2 || (timeFormat != 1 && DateFormat.is24HourFormat(context));
        Date now = new Date();
        // The skeleton asks for weekday, full month name and day, and getBestDateTimePattern
        // orders them for the default locale.
        String date = DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd"), now).toString();
        listener.setDateAndTime(date, DateFormat.format(is24 ? "HH:mm" : "h:mm", now).toString());
    }

    @Override
    public void onMusicChanged(Music music) {
        listener.refreshMusic(music);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        listener.setPlaying(playing);
    }

    @Override
    public void onPositionChanged(int position) {
        listener.updateProgress(position);
    }

    @Override
    public void onRefresh() {
        listener.updateModeIcon();
    }

    @Override
    public void applyTheme(ColorTheme colorTheme) {
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    @Override
    public void onUpdate() {
    }
}
