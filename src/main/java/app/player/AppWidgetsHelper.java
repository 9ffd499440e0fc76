/*
 * Static tables and helpers that tie widget size classes such as "4*1" or "List" to provider
 * classes, layout names, background drawables and cover sizes. classifyOf and classifyById map an
 * installed widget back to its size class, componentOf goes the other way, and createLayouts
 * builds that class's layout variants through WidgetStyleFactory. allClassifies is the one list
 * both directions search. createStyles and pickBackground share the resource arrays: a style
 * stores a position in colorBgResIds or imageBgResIds, and pickBackground turns that position back
 * into a drawable id.
 */
package app.player;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.prisario.music.widget.Widget2x1;
import com.prisario.music.widget.Widget4x1;
import com.prisario.music.widget.Widget4x1Large;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x2Large;
import com.prisario.music.widget.Widget4x4;
import com.prisario.music.widget.WidgetList;

import app.widget.style.WidgetStyleFactory;

import util.ArrayHelper;

import util.DebugConfig;

import skin.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.video.music.musicplayer.R;

public class AppWidgetsHelper {

    /**
     * Display order of the colour backgrounds in createStyles, so 011, 012 and 010 come first; the
     * positions stored in a style come from colorBgResIds instead.
     */
    private static final int[] colorBgIds = new int[] {
            R.drawable.widget_color_bg_011,
            R.drawable.widget_color_bg_012,
            R.drawable.widget_color_bg_010,
            R.drawable.widget_color_bg_001,
            R.drawable.widget_color_bg_002,
            R.drawable.widget_color_bg_003,
            R.drawable.widget_color_bg_004,
            R.drawable.widget_color_bg_005,
            R.drawable.widget_color_bg_006,
            R.drawable.widget_color_bg_007,
            R.drawable.widget_color_bg_008,
            R.drawable.widget_color_bg_009
    };
    private static final int[] imageBgIds = new int[] {
            R.drawable.widget_image_bg_001,
            R.drawable.widget_image_bg_002,
            R.drawable.widget_image_bg_003,
            R.drawable.widget_image_bg_004,
            R.drawable.widget_image_bg_005,
            R.drawable.widget_image_bg_006,
            R.drawable.widget_image_bg_007,
            R.drawable.widget_image_bg_008,
            R.drawable.widget_image_bg_009,
            R.drawable.widget_image_bg_010,
            R.drawable.widget_image_bg_011,
            R.drawable.widget_image_bg_012,
            R.drawable.widget_image_bg_013,
            R.drawable.widget_image_bg_014,
            R.drawable.widget_image_bg_015
    };

    /**
     * Index table for colour backgrounds: a style's resIndex is a position in this array, read
     * back by pickBackground when the style value is 0.
     */
    private static final int[] colorBgResIds = new int[] {
            R.drawable.widget_color_bg_001,
            R.drawable.widget_color_bg_002,
            R.drawable.widget_color_bg_003,
            R.drawable.widget_color_bg_004,
            R.drawable.widget_color_bg_005,
            R.drawable.widget_color_bg_006,
            R.drawable.widget_color_bg_007,
            R.drawable.widget_color_bg_008,
            R.drawable.widget_color_bg_009,
            R.drawable.widget_color_bg_010,
            R.drawable.widget_color_bg_011,
            R.drawable.widget_color_bg_012
    };
    /**
     * Image counterpart of colorBgResIds, used for any style value other than 0; it holds the same
     * fifteen drawables in the same order as imageBgIds.
     */
    private static final int[] imageBgResIds = new int[] {
            R.drawable.widget_image_bg_001,
            R.drawable.widget_image_bg_002,
            R.drawable.widget_image_bg_003,
            R.drawable.widget_image_bg_004,
            R.drawable.widget_image_bg_005,
            R.drawable.widget_image_bg_006,
            R.drawable.widget_image_bg_007,
            R.drawable.widget_image_bg_008,
            R.drawable.widget_image_bg_009,
            R.drawable.widget_image_bg_010,
            R.drawable.widget_image_bg_011,
            R.drawable.widget_image_bg_012,
            R.drawable.widget_image_bg_013,
            R.drawable.widget_image_bg_014,
            R.drawable.widget_image_bg_015
    };

    /**
     * Layout names per size class in the order createLayouts returns them; the first entry is not
     * always the one layoutNameOf picks, e.g. "4*2" lists "4x2_4" first but layoutNameOf gives
     * "4x2_2".
     */
    private static final Map<String, String[]> layoutNamesByClassify = new HashMap<>();

    static {
        layoutNamesByClassify.put("2*1", new String[] {"2x1_2", "2x1_1"});
        layoutNamesByClassify.put("3*2", new String[] {"3X2_2", "3X2_1"});
        layoutNamesByClassify.put("4*1", new String[] {"4x1_4", "4x1_1", "4x1_2", "4x1_3"});
        layoutNamesByClassify.put("4*2", new String[] {"4x2_4", "4x2_2", "4x2_1", "4x2_3"});
        layoutNamesByClassify.put("4*3", new String[] {"4x3_6", "4x3_1", "4x3_2", "4x3_3", "4x3_4", "4x3_5"});
        layoutNamesByClassify.put("4*4", new String[] {"4x4_3", "4x4_1", "4x4_2"});
        layoutNamesByClassify.put("List", new String[] {"LIST"});
    }

    /**
     * Builds a colour style with style value 0 and alpha 0.6, which bindColors turns into an image
     * alpha of 153. The drawable id itself is kept as the colour index, and its position in
     * colorBgResIds as resIndex; for widget_color_bg_011 that position is 10.
     */
    private static BackgroundStyle createColorStyle(int colorResId) {
        BackgroundStyle baseBackgroundStyle = new BackgroundStyle();
        baseBackgroundStyle.setStyle(0);
        baseBackgroundStyle.setResIndex(ArrayHelper.indexOf(colorBgResIds, colorResId));
        baseBackgroundStyle.setColorIndex(colorResId);
        baseBackgroundStyle.setAlpha(0.6f);
        return baseBackgroundStyle;
    }

    /**
     * Turns a style value and a stored position back into a drawable id; a position at or past the
     * end of the array falls back to the first entry, so style 0 with resIndex 12 gives
     * widget_color_bg_001.
     */
    public static int pickBackground(int style, int resIndex) {
        if (style == 0) {
            return colorBgResIds[resIndex >= colorBgResIds.length ? 0 : resIndex];
        }
        return imageBgResIds[resIndex >= imageBgResIds.length ? 0 : resIndex];
    }

    /**
     * Default layout name per size class; any other value, null included, gets "2x1_1".
     */
    public static String layoutNameOf(String widgetClassify) {
        if ("List".equals(widgetClassify)) {
            return "LIST";
        } else if ("4*4".equals(widgetClassify)) {
            return "4x4_1";
        } else if ("4*3".equals(widgetClassify)) {
            return "4x3_1";
        } else if ("4*2".equals(widgetClassify)) {
            return "4x2_2";
        } else if ("4*1".equals(widgetClassify)) {
            return "4x1_1";
        } else if ("3*2".equals(widgetClassify)) {
            return "3X2_1";
        }
        return "2x1_1";
    }

    /**
     * Only style 2 uses the wide cover size from ThemeColors; every other style value gets the
     * normal size.
     */
    public static int coverSizeFor(int style) {
        if (style == 2) {
            return ThemeColors.wideCoverSize;
        }
        return ThemeColors.coverSize;
    }

    /**
     * Returns the size class whose provider class name equals the component's class name; a null
     * component or one with no match falls back to "4*1". Logging runs only when
     * DebugConfig.enabled is set.
     */
    public static String classifyOf(ComponentName componentName) {
        if (componentName != null) {
            String className = componentName.getClassName();
            if (DebugConfig.enabled) {
                Log.e("AppWidgetsHelper", "componentName className:" + className);
            }
            for (WidgetSpec appWidgetClassify : allClassifies()) {
                if (DebugConfig.enabled) {
                    Log.e("AppWidgetsHelper", "appWidgetClassify :" + appWidgetClassify + " className:" + appWidgetClassify.getProviderClass().getName());
                }
                if (appWidgetClassify.getProviderClass().getName().equals(className)) {
                    return appWidgetClassify.getName();
                }
            }
        }
        return "4*1";
    }

    /**
     * One builder per layout name of the class, in table order; an unknown or null class yields an
     * empty list rather than null.
     */
    public static List<WidgetBuilder> createLayouts(Context context, String widgetClassify) {
        List<WidgetBuilder> baseWidgets = new ArrayList<>();
        String[] layoutNames = layoutNamesByClassify.get(widgetClassify);
        if (layoutNames != null) {
            for (String layoutName : layoutNames) {
                baseWidgets.add(WidgetStyleFactory.createStyleByName(context, layoutName));
            }
        }
        return baseWidgets;
    }

    /**
     * Returns the provider component for the class; an unknown class gets the entry at position 1,
     * the "3*2" spec backed by Widget4x2.
     */
    public static ComponentName componentOf(Context context, String widgetClassify) {
        List<WidgetSpec> allClassifies = allClassifies();
        for (WidgetSpec widgetSpec : allClassifies) {
            if (widgetSpec.getName().equals(widgetClassify)) {
                return new ComponentName(context, widgetSpec.getProviderClass());
            }
        }
        return new ComponentName(context, allClassifies.get(1).getProviderClass());
    }

    /**
     * True only for the widget_color_bg_012 drawable id.
     */
    public static boolean isSpecialColor(int colorBg) {
        return colorBg == R.drawable.widget_color_bg_012;
    }

    /**
     * Id 0 returns null without asking the system; any other id is looked up through
     * AppWidgetManager and mapped with classifyOf, and an id with no provider info also returns
     * null.
     */
    public static String classifyById(Context context, int widgetId) {
        if (widgetId == 0) {
            return null;
        }
        AppWidgetProviderInfo widgetByAppId = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
        if (widgetByAppId != null) {
            return classifyOf(widgetByAppId.provider);
        }
        return null;
    }

    /**
     * Builds a new list of the seven specs on every call, so callers may change it; the order
     * matters because componentOf falls back to position 1.
     */
    public static List<WidgetSpec> allClassifies() {
        List<WidgetSpec> appWidgets = new ArrayList<>();
        appWidgets.add(new WidgetSpec("2*1", Widget2x1.class, R.string.widget_2x1, R.drawable.widget_2x1_1));
        appWidgets.add(new WidgetSpec("3*2", Widget4x2.class, R.string.widget_3x2, R.drawable.widget_3x2_1));
        appWidgets.add(new WidgetSpec("4*1", Widget4x1.class, R.string.widget_4x1, R.drawable.widget_4x1_1));
        appWidgets.add(new WidgetSpec("4*2", Widget4x1Large.class, R.string.widget_4x2, R.drawable.widget_4x2_2));
        appWidgets.add(new WidgetSpec("4*3", Widget4x2Large.class, R.string.widget_4x3, R.drawable.widget_4x3_1));
        appWidgets.add(new WidgetSpec("4*4", Widget4x4.class, R.string.widget_4x4, R.drawable.widget_4x4_1));
        appWidgets.add(new WidgetSpec("List", WidgetList.class, R.string.widget_list, R.drawable.widget_queue));
        return appWidgets;
    }

    // The first five colours come first, then all images, then the remaining colours.
    public static List<BackgroundStyle> createStyles(boolean needColors, boolean needImages) {
        List<BackgroundStyle> styles = new ArrayList<>();
        BackgroundStyle baseBackgroundStyle;
        if (needColors) {
            // The bound i <= 4 stops after five entries and the later loop starts at 5, so each
            // colour is added exactly once.
            for (int i = 0; i < colorBgIds.length && i <= 4; i++) {
                styles.add(createColorStyle(colorBgIds[i]));
            }
        }
        if (needImages) {
            for (int imageBgId : imageBgIds) {
                baseBackgroundStyle = new BackgroundStyle();
                // Image styles use style value 1 and alpha 0.7, which bindColors turns into 178;
                // the image drawable id is stored in the colour index field as well.
                baseBackgroundStyle.setStyle(1);
                baseBackgroundStyle.setResIndex(ArrayHelper.indexOf(imageBgResIds, imageBgId));
                baseBackgroundStyle.setColorIndex(imageBgId);
                baseBackgroundStyle.setAlpha(0.7f);
                styles.add(baseBackgroundStyle);
            }
        }
        if (needColors) {
            for (int i = 5; i < colorBgIds.length; i++) {
                styles.add(createColorStyle(colorBgIds[i]));
            }
        }
        return styles;
    }
}
