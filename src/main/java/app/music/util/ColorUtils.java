package app.music.util;

import android.graphics.Color;

import util.DebugConfig;

/**
 * 颜色工具类
 */
public class ColorUtils {

    // 颜色阈值常量
    private static final int COLOR_DARK_THRESHOLD = 77;   // RGB <= 77 视为深色
    private static final int COLOR_LIGHT_THRESHOLD = 179; // RGB >= 179 视为浅色

    /**
     * 判断颜色是否为深色
     * <p>
     * 逻辑：RGB 三个分量都 <= 77 视为深色
     *
     * @param color 颜色值
     * @return true 表示深色，false 表示非深色
     */
    public static boolean isDarkColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // All three channels must pass and alpha is ignored, so (200, 20, 20) is not dark.
        return red <= COLOR_DARK_THRESHOLD && green <= COLOR_DARK_THRESHOLD && blue <= COLOR_DARK_THRESHOLD;
    }

    /**
     * 判断颜色是否为浅色
     * <p>
     * 逻辑：RGB 三个分量都 >= 179 视为浅色
     *
     * @param color 颜色值
     * @return true 表示浅色，false 表示非浅色
     */
    public static boolean isLightColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Colors such as (255, 255, 100) are neither dark nor light, so both checks return false.
        return red >= COLOR_LIGHT_THRESHOLD && green >= COLOR_LIGHT_THRESHOLD && blue >= COLOR_LIGHT_THRESHOLD;
    }

    /**
     * 解析十六进制颜色字符串，失败时返回默认颜色
     * <p>
     * 支持格式：
     * - #RRGGBB
     * - 0xRRGGBB
     * - RRGGBB
     * - #AARRGGBB
     *
     * @param colorString  颜色字符串
     * @param defaultColor 解析失败时返回的默认颜色
     * @return 解析后的颜色值或默认颜色
     */
    public static int parseColorOrDefault(String colorString, int defaultColor) {
        if (colorString == null) return defaultColor;

        // 标准化颜色字符串
        String color;
        if (colorString.startsWith("#")) {
            color = colorString;
        } else if (colorString.startsWith("0x") || colorString.startsWith("0X")) {
            // 0xFF8800 becomes #FF8800, and any other unprefixed string, such as FF8800, gets #
            // added.
            color = "#" + colorString.substring(2);
        } else {
            color = "#" + colorString;
        }

        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            DebugConfig.logError("ColorUtils", e);
            return defaultColor;
        }
    }
}
