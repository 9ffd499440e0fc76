/*
 * Maps a widget request to a new style instance in one of two ways: createStyle picks by size name
 * and numeric style id, and createStyleByName by the exact key that a style returns from getKey.
 * Nothing is cached; each call constructs a fresh object with the given Context. All string tests
 * call equals on a literal, so a null argument matches nothing and falls through to the defaults
 * instead of throwing.
 */
package app.widget.style;

import android.content.Context;

import util.DebugConfig;
import app.player.WidgetBuilder;

public class WidgetStyleFactory {
    /**
     * matchWidth is compared, in order, against the getName values "List", "4*4", "4*3", "4*2",
     * "4*1" and "3*2"; any other value, null included, reaches the 2*1 branch at the end, so an
     * unknown size quietly yields a 2*1 widget.
     */
    public static WidgetBuilder createStyle(Context context, String matchWidth, int styleId) {
        // The list style ignores styleId entirely.
        if ("List".equals(matchWidth)) {
            return new WidgetQueueStyle(context);
        }
        if("4*4".equals(matchWidth)){
            if(styleId == 2){
                return new Widget4x4Style3(context);
            }
            if(styleId == 1){
                return new Widget4x4Style2(context);
            }
            return new Widget4x4Style1(context);
        }
        if("4*3".equals(matchWidth)){
            // Ids 1 to 5 map to Style2 through Style6; 0 and any out-of-range id, such as 9, give
            // Style1.
            if(styleId == 5){
                return new Widget4x3Style6(context);
            }
            if(styleId == 4){
                return new Widget4x3Style5(context);
            }
            if(styleId == 3){
                return new Widget4x3Style4(context);
            }
            if(styleId == 2){
                return new Widget4x3Style3(context);
            }
            if(styleId == 1){
                return new Widget4x3Style2(context);
            }
            return new Widget4x3Style1(context);
        }
        if("4*2".equals(matchWidth)){
            // The ids here do not follow the class suffixes: 0 gives Style2, 1 gives Style1, 2
            // gives Style3, and every other id, for example 3 or -1, gives Style4.
            if(styleId == 0){
                return new Widget4x2Style2(context);
            }
            if(styleId == 1){
                return new Widget4x2Style1(context);
            }
            if(styleId == 2){
                return new Widget4x2Style3(context);
            }
            return new Widget4x2Style4(context);
        }
        if("4*1".equals(matchWidth)){
            if(styleId == 3){
                return new Widget4x1Style4(context);
            }
            if(styleId == 2){
                return new Widget4x1Style3(context);
            }
            if(styleId == 1){
                return new Widget4x1Style2(context);
            }
            return new Widget4x1Style1(context);
        }
        if("3*2".equals(matchWidth)){
            if(styleId == 1){
                return new Widget3x2Style2(context);
            }
            return new Widget3x2Style1(context);
        }
        // Reached for any unmatched matchWidth: styleId 1 gives the 2x1_2 style and anything else
        // gives 2x1_1.
        if(styleId == 1){
            return new Widget2x1Style2(context);
        }
        return new Widget2x1Style1(context);
    }

    /**
     * styleName must equal a style's getKey exactly, case included: "3X2_1" matches but "3x2_1"
     * does not, and the list key is "LIST", not the "List" name that createStyle expects. Every
     * style class in this package has a branch, so a key read back from any instance rebuilds the
     * same class.
     */
    public static WidgetBuilder createStyleByName(Context context, String styleName) {
        if ("2x1_1".equals(styleName)) {
            return new Widget2x1Style1(context);
        }
        if ("2x1_2".equals(styleName)) {
            return new Widget2x1Style2(context);
        }
        if ("3X2_1".equals(styleName)) {
            return new Widget3x2Style1(context);
        }
        if ("3X2_2".equals(styleName)) {
            return new Widget3x2Style2(context);
        }
        if ("4x1_1".equals(styleName)) {
            return new Widget4x1Style1(context);
        }
        if ("4x1_2".equals(styleName)) {
            return new Widget4x1Style2(context);
        }
        if ("4x1_3".equals(styleName)) {
            return new Widget4x1Style3(context);
        }
        if ("4x1_4".equals(styleName)) {
            return new Widget4x1Style4(context);
        }
        if ("4x2_1".equals(styleName)) {
            return new Widget4x2Style1(context);
        }
        if ("4x2_2".equals(styleName)) {
            return new Widget4x2Style2(context);
        }
        if ("4x2_3".equals(styleName)) {
            return new Widget4x2Style3(context);
        }
        if ("4x2_4".equals(styleName)) {
            return new Widget4x2Style4(context);
        }
        if ("4x3_1".equals(styleName)) {
            return new Widget4x3Style1(context);
        }
        if ("4x3_2".equals(styleName)) {
            return new Widget4x3Style2(context);
        }
        if ("4x3_3".equals(styleName)) {
            return new Widget4x3Style3(context);
        }
        if ("4x3_4".equals(styleName)) {
            return new Widget4x3Style4(context);
        }
        if ("4x3_5".equals(styleName)) {
            return new Widget4x3Style5(context);
        }
        if ("4x3_6".equals(styleName)) {
            return new Widget4x3Style6(context);
        }
        if ("4x4_1".equals(styleName)) {
            return new Widget4x4Style1(context);
        }
        if ("4x4_2".equals(styleName)) {
            return new Widget4x4Style2(context);
        }
        if ("4x4_3".equals(styleName)) {
            return new Widget4x4Style3(context);
        }
        if ("LIST".equals(styleName)) {
            return new WidgetQueueStyle(context);
        }
        // Unknown names fail fast in debug builds; otherwise fall back to the 4x1_4 style
        if(DebugConfig.enabled){
            // A null name also ends up here, and string concatenation shows it as "null" in the
            // message.
            throw new IllegalArgumentException("Unknown widget style name: " + styleName);
        } else {
            return new Widget4x1Style4(context);
        }
    }

}
