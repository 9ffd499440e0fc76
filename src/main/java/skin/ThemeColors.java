package skin;

import android.content.res.ColorStateList;

import java.util.List;

import theme.ColorTheme;

/** Colours that depend on light or dark content only, and a few fixed sizes and colours. */
public class ThemeColors {
    /** Pixel size of a widget's cover art: one cell wide, and two cells wide (style 2). */
    public static final int coverSize = 256;
    public static final int wideCoverSize = 512;
    /** Larger artwork is not handed to the media session. */
    public static final int maxArtworkSize = 1024;

    /** themeId 0: a light theme (dark content). */
    public static int getNormalColor(int themeId) {
        return themeId == 0 ? 0x8A000000 : 0x80FFFFFF;
    }

    public static int getPressedColor(int themeId) {
        return themeId == 0 ? 0x1A000000 : 0x33FFFFFF;
    }

    public static int getItemTextColor(boolean night) {
        return night ? 0xFFFFFFFF : 0xDE000000;
    }

    public static int getItemTextExtraColor(boolean night) {
        return night ? 0x80FFFFFF : 0x8A000000;
    }

    public static int getItemRippleColor(boolean night) {
        return night ? 0x33FFFFFF : 0x1A000000;
    }

    /** textStyle 1: text on a dark background. */
    public static int resolveTextColor(int textStyle) {
        return textStyle == 1 ? 0xFFFFFFFF : 0xDE000000;
    }

    /** dark: the theme draws dark content. */
    public static int getDefaultColor(boolean dark) {
        return dark ? 0x8A000000 : 0x80FFFFFF;
    }

    public static ColorStateList getSelectBoxColors(ColorTheme theme) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{theme.getDefaultColorValue(), theme.getSecondaryTextColor()});
    }

    public static boolean hasChanges(List<? extends ColorTheme> themes) {
        return themes != null && !themes.isEmpty();
    }
}
