/*
 * Keeps one Visualizer on the current audio session. Each change to the listeners or the session
 * ends in update, which decides whether the capture should run. The capture runs only with at
 * least one listener, a non-zero session and the RECORD_AUDIO permission. release tears the
 * capture down and sends every listener a silent reset. All state is static and shared by every
 * caller.
 */
package visualizer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.List;

import util.App;

/**
 * One android.media.audiofx.Visualizer on the player's audio session. It runs while a listener is
 * registered and RECORD_AUDIO is granted, and hands each waveform and FFT capture to the listeners.
 */
public class VisualizerManager {
    /**
     * Used both for the capture size and for the length of the silent buffer that release hands
     * out.
     */
    private static final int CAPTURE_SIZE = 1024;

    public interface VisualizerListener {
        void onVisualizerData(byte[] data);

        /** The capture stopped; the data is a silent waveform. */
        void onVisualizerReset(byte[] data);

        default void onFftData(byte[] fft) {
        }
    }

    private static final List<VisualizerListener> listeners = new ArrayList<>();
    /**
     * Zero means no session, and update never starts a capture for it.
     */
    private static int session;
    private static Visualizer visualizer;

    private static final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
            for (VisualizerListener listener : new ArrayList<>(listeners)) {
                listener.onVisualizerData(waveform);
            }
        }

        @Override
        public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            for (VisualizerListener listener : new ArrayList<>(listeners)) {
                listener.onFftData(fft);
            }
        }
    };

    public static void register(VisualizerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        update();
    }

    public static void unregister(VisualizerListener listener) {
        listeners.remove(listener);
        update();
    }

    public static void setAudioSession(int audioSession) {
        session = audioSession;
        // The old Visualizer is bound to the previous session, so it is released before update
        // creates one for the new session.
        release();
        update();
    }

    /** Starts or stops the capture; called again once RECORD_AUDIO has been granted. */
    public static void update() {
        boolean granted = App.getInstance().getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // Checked on every call, so a permission granted later takes effect on the next update.
        if (listeners.isEmpty() || session == 0 || !granted) {
            release();
        } else if (visualizer == null) {
            try {
                visualizer = new Visualizer(session);
                visualizer.setCaptureSize(CAPTURE_SIZE);
                // Asks for both waveform and FFT at half the maximum capture rate the platform
                // reports.
                visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
                visualizer.setEnabled(true);
            } catch (RuntimeException e) {
                release();
            }
        }
    }

    private static void release() {
        // Returns early when nothing is running, so listeners receive a reset only when a capture
        // actually stops.
        if (visualizer == null) return;
        visualizer.release();
        visualizer = null;
        byte[] silence = new byte[CAPTURE_SIZE];
        // Visualizer waveforms are unsigned 8-bit, so 128 is the zero level and the buffer draws
        // as a flat line.
        java.util.Arrays.fill(silence, (byte) 128);
        for (VisualizerListener listener : new ArrayList<>(listeners)) {
            listener.onVisualizerReset(silence);
        }
    }
}
