package util;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the device maker from the build's brand, manufacturer and display (ROM) names.
 */
public class DeviceUtil {

    /**
     * True when any of the given lowercase names occurs in the brand, manufacturer or ROM name.
     */
    public static boolean isBrandIn(String... brands) {
        String device = (Build.BRAND + " " + Build.MANUFACTURER + " " + Build.DISPLAY).toLowerCase(Locale.ROOT);
        for (String brand : brands) {
            if (device.contains(brand)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOppo() {
        return isBrandIn("oppo");
    }

    public static boolean isHuawei() {
        return isBrandIn("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return isBrandIn("xiaomi", "redmi");
    }

    public static boolean isMeizu() {
        return isBrandIn("meizu", "flyme");
    }

    public static boolean isVivo() {
        return isBrandIn("vivo");
    }

    public static boolean isSamsung() {
        return isBrandIn("samsung");
    }

    public static boolean isLetv() {
        return isBrandIn("letv", "leeco");
    }
}
