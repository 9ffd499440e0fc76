/*
 * Wraps AudioManager's music stream for the volume bars: reads the level, clamps writes to 0..max,
 * and mutes by setting 0 while keeping the prior level in volumeBeforeMute so unmute or reset can
 * restore it. A VOLUME_CHANGED_ACTION receiver is registered when the first listener is added and
 * unregistered when the last one leaves, so listeners also hear changes made outside setVolume,
 * such as the hardware keys.
 */
package playback.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import util.App;

/**
 * The music stream volume as the volume bars show it, with a mute that remembers the level it
 * came from. Listeners hear every change, also those made with the hardware keys.
 */
public final class VolumeBoostSettings {

    public interface VolumeListener {
        void updateVolumeProgress();
    }

    private static VolumeBoostSettings instance;

    private final Context context;
    private final AudioManager audioManager;
    private final List<VolumeListener> listeners = new ArrayList<>();
    /**
     * -1 means there is no level to restore; any value of 0 or less is treated the same way by
     * setMuted and reset.
     */
    private int volumeBeforeMute = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    };

    private VolumeBoostSettings() {
        context = App.getInstance().getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VolumeBoostSettings getInstance() {
        if (instance == null) instance = new VolumeBoostSettings();
        return instance;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        volumeBeforeMute = -1;
        // Clamps into 0..max with no flags: with a maximum of 15, a request of 20 sets 15 and -3
        // sets 0.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, getMaxVolume())), 0);
        notifyListeners();
    }

    public void setMuted(boolean muted) {
        if (muted) {
            int volume = getVolume();
            // The level is read before setVolume(0) and stored after it, because setVolume clears
            // volumeBeforeMute to -1.
            setVolume(0);
            volumeBeforeMute = volume;
        } else {
            // With nothing remembered, unmuting uses half the maximum, at least 1: a maximum of 15
            // gives 7, a maximum of 1 gives 1.
            setVolume(volumeBeforeMute > 0 ? volumeBeforeMute : Math.max(1, getMaxVolume() / 2));
        }
    }

    /** Gives back a volume that was muted here. */
    public void reset() {
        // The level is restored only if the stream is still at 0; if it was raised meanwhile, the
        // remembered level is just dropped.
        if (volumeBeforeMute > 0 && getVolume() == 0) {
            setMuted(false);
        }
        volumeBeforeMute = -1;
    }

    public void addListener(VolumeListener listener) {
        if (listeners.contains(listener)) return;
        if (listeners.isEmpty()) {
            IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        listeners.add(listener);
    }

    public void removeListener(VolumeListener listener) {
        // remove returns false for a listener that was never added, so the receiver is
        // unregistered only when a real removal empties the list.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    private void notifyListeners() {
        // Iterates over a copy so a listener can add or remove itself inside its callback.
        for (VolumeListener listener : new ArrayList<>(listeners)) {
            listener.updateVolumeProgress();
        }
    }
}
