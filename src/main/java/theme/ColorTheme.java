/*
 * Declares what a theme supplies: ids, many colour ints for text, bars, dialogs and controls,
 * drawables for backgrounds, dialogs, tabs and popups, and boolean flags. ThemeManager.init calls
 * prepare on a worker and re-skins the listeners only when prepare returns true and the theme is
 * still current.
 */
package theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The colours and drawables of one theme. All screens read their colours from the current theme
 * (ThemeManager.getCurrentTheme()); skin.ThemeData holds the shared rules.
 */
public interface ColorTheme {
    /**
     * ThemeManager does not compare type or id; it checks whether a theme is current with ==.
     */
    int getType();

    int getThemeId();

    /** The user's theme colour. */
    int getDefaultColorValue();

    /**
     * The only setter here; how the colour is kept is left to each implementation.
     */
    void setDefaultColor(int color);

    int getThemeColor();

    int getColor();

    int getDefaultThemeColor();

    int getAccentColor();

    int getAccentColorValue();

    int getPrimaryColor();

    int getSecondaryColor();

    int getTextColor();

    int getPrimaryTextColor();

    int getSecondaryTextColor();

    int getNormalTextColor();

    int getSelectedTextColor();

    int getSelectedColor();

    int getButtonTextColor();

    int getButtonPressedColor();

    int getPressedColor();

    int getIconColor();

    int getControlColor();

    int getContentColor();

    int getBackgroundColor();

    int getToolbarColor();

    int getTopColor();

    int getBarColor();

    int getBarIconColor();

    int getBarIconSelectedColor();

    int getTintColor();

    int getStrokeColor();

    int getLineColor();

    int getEditTextColor();

    int getHintColor();

    int getDisabledColor();

    int getDividerColor();

    int getPopupBgColor();

    int getTextStyle();

    int getDialogTextColor();

    int getDialogSecondaryTextColor();

    int getDialogPressedColor();

    int getDialogBackgroundColor();

    Drawable getDialogBackground();

    Drawable getBackground();

    Drawable getBackgroundDrawable();

    Drawable getDrawable();

    Drawable getColorDrawable();

    Drawable getTabDrawable();

    Drawable getPopupBackground();

    /**
     * The light, dark and night flags are separate methods, and nothing here derives one from
     * another.
     */
    boolean isLight();

    boolean isLightTheme();

    boolean isDark();

    boolean isDarkText();

    boolean isDarkTheme();

    boolean isNightMode();

    boolean isTransparent();

    boolean isTransient();

    boolean isInvalid();

    boolean isCustomBackground();

    boolean hasBackgroundImage();

    boolean hasDivider();

    /** Loads what the theme draws (bitmaps); blocking, call off the main thread. */
    boolean prepare(Context context);
}
