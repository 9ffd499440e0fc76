package playback.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import app.music.util.AppPreferences;
import util.App;

/**
 * Shake to change song: while it listens, a shake of the phone plays the next song. The shake
 * level (0..1) sets how hard: 0 needs about 2.7 g, 1 about 1.2 g.
 */
public final class AudioEngine implements SensorEventListener {

    private static final AudioEngine INSTANCE = new AudioEngine();

    private float threshold;
    /** Shakes closer than a second count once; the first one always counts. */
    private long lastShake = -1000;
    private boolean listening;

    private AudioEngine() {
        setShakeLevel(AppPreferences.getInstance().getShakeLevel());
    }

    public static AudioEngine getInstance() {
        return INSTANCE;
    }

    public void setShakeLevel(float level) {
        threshold = (2.7f - 1.5f * level) * SensorManager.GRAVITY_EARTH;
    }

    /** Listens to the accelerometer while shake-to-change is on. */
    public void start() {
        if (listening || !AppPreferences.getInstance().isShakeChangeMusic()) return;
        SensorManager manager = (SensorManager) App.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            listening = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (!listening) return;
        listening = false;
        ((SensorManager) App.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (Math.sqrt(x * x + y * y + z * z) > threshold && now - lastShake > 1000
                && AppPreferences.getInstance().isShakeChangeMusic() && AudioController.getInstance().isPlaying()) {
            lastShake = now;
            AudioController.getInstance().next();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
