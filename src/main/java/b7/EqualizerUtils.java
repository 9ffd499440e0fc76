package b7;

/** Band count and the mapping between a bar's 0..1 position and a band level in millibels. */
public class EqualizerUtils {
    public static final int MAX_LEVEL = 1500;

    public static int getBandCount() {
        return 5;
    }

    public static int toBandLevel(float percent) {
        return Math.round((percent * 2 - 1) * MAX_LEVEL);
    }

    public static float toPercent(int level) {
        return (level / (float) MAX_LEVEL + 1) / 2;
    }
}
