package c7;

/**
 * Switches of optional effect features. Feature 1 (a choice of band mode) has no other band set
 * here, so it stays off; volume boost runs on LoudnessEnhancer.
 */
public class FeatureFlags {
    public static final boolean boostSupported = true;

    public static boolean isEnabled(int feature) {
        return false;
    }
}
