package math;

public class MathUtils {

    /** Where value lies between min and max, as 0..1 (clamped). */
    public static float normalize(float min, float max, float value) {
        return Math.max(0f, Math.min(1f, (value - min) / (max - min)));
    }

    /** The value at the given 0..1 fraction between min and max. */
    public static float interpolate(float min, float max, float fraction) {
        return min + (max - min) * fraction;
    }
}
