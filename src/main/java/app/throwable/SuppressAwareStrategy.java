/*
 * Attaches a suppressed exception with Throwable.addSuppressed when the SDK level allows it, and
 * otherwise defers to the base strategy. The SDK level is read once, by reflection on
 * Build.VERSION.SDK_INT, inside a nested holder, so no direct reference to the Android Build class
 * is needed.
 */
package app.throwable;

import platform.ThrowableStrategy;

public class SuppressAwareStrategy extends ThrowableStrategy {
    private final boolean isSdkAtLeast(int i) {
        Integer num = SdkInfo.sdkInt;
        // A null level counts as new enough, so the native call is used when the level could not
        // be read.
        return num == null || num.intValue() >= i;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        // Throwable.addSuppressed is available on Android from API 19.
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    private static final class SdkInfo {
        public static final SdkInfo INSTANCE = new SdkInfo();
        public static final Integer sdkInt;

        static {
            boolean hasValue;
            Integer result = null;
            Integer value;
            try {
                // Any failure in this reflective lookup, or a non-Integer value, leaves the value
                // null.
                Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (field instanceof Integer) {
                    value = (Integer) field;
                } else {
                    value = null;
                }
            } catch (Throwable unused) {
                value = null;
            }
            if (value != null) {
                hasValue = true;
            } else {
                hasValue = false;
            }
            if (hasValue) {
                // Only positive values are kept; zero or a negative value leaves sdkInt null.
                if (value.intValue() > 0) {
                    result = value;
                }
            }
            sdkInt = result;
        }
    }
}
