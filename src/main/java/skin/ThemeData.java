/*
 * Supplies defaults for every colour, drawable and flag of a theme from two inputs: isLightTheme,
 * which returns false here, and getDefaultColorValue, the accent. Content, divider, pressed and
 * background colours pick a light or dark constant from isLightTheme, and the accent-type getters
 * return the accent. Many getters only forward to another, so a subclass changes a whole family by
 * overriding the getter they forward to. getType decides isCustomBackground and, through it,
 * isCustom.
 */
package skin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import theme.ColorTheme;

/**
 * Shared colour rules of every theme: the content colours follow light/dark, the accents follow
 * the user's theme colour (getDefaultColorValue); dialogs are dark on dark themes and light on
 * light ones, with the same content colours.
 */
public abstract class ThemeData implements ColorTheme, SkinTheme {
    /**
     * Dialog background used while isLightTheme is false; light themes use opaque white.
     */
    private static final int DIALOG_DARK = 0xFF2B2B2B;

    @Override
    public int getThemeId() {
        // 0 for light and 1 for dark, the same values ThemeColors.getNormalColor and
        // getPressedColor take as themeId.
        return isLightTheme() ? 0 : 1;
    }

    @Override
    public int getThemeColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getDefaultThemeColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getAccentColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getPrimaryColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getSecondaryColor() {
        // Keeps the accent's RGB and sets alpha to half, e.g. 0xFF2196F3 becomes 0x802196F3.
        return (getDefaultColorValue() & 0x00FFFFFF) | 0x80000000;
    }

    @Override
    public int getSelectedColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getSelectedTextColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getTintColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getPrimaryTextColor() {
        // Opaque white on dark themes and black at 0xDE alpha on light ones. The icon, control,
        // content, button, edit-text and dialog-text getters forward here.
        return isLightTheme() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getSecondaryTextColor() {
        // Half-transparent white on dark themes. Normal text, bar icons, hints and dialog
        // secondary text forward here.
        return isLightTheme() ? 0x8A000000 : 0x80FFFFFF;
    }

    @Override
    public int getNormalTextColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getIconColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getControlColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getContentColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getButtonTextColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getEditTextColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getBarIconColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getBarIconSelectedColor() {
        return getDefaultColorValue();
    }

    @Override
    public int getHintColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getDisabledColor() {
        return isLightTheme() ? 0x61000000 : 0x8AFFFFFF;
    }

    @Override
    public int getPressedColor() {
        // Translucent overlay for pressed states. Button, stroke, popup and dialog pressed colours
        // forward here.
        return isLightTheme() ? 0x1A000000 : 0x33FFFFFF;
    }

    @Override
    public int getButtonPressedColor() {
        return getPressedColor();
    }

    @Override
    public int getDividerColor() {
        return isLightTheme() ? 0x1F000000 : 0x33FFFFFF;
    }

    @Override
    public int getLineColor() {
        return getDividerColor();
    }

    @Override
    public int getStrokeColor() {
        return getPressedColor();
    }

    @Override
    public int getPopupBgColor() {
        return getPressedColor();
    }

    @Override
    public int getBackgroundColor() {
        return isLightTheme() ? 0xFFF5F5F5 : 0xFF131726;
    }

    @Override
    public int getToolbarColor() {
        // Zero is fully transparent in ARGB, so the toolbar, top and bar colours let the
        // background show through.
        return 0;
    }

    @Override
    public int getTopColor() {
        return getToolbarColor();
    }

    @Override
    public int getBarColor() {
        return getToolbarColor();
    }

    /** 0: text for a light background (dark text), 1: for a dark background. */
    @Override
    public int getTextStyle() {
        return isLightTheme() ? 0 : 1;
    }

    @Override
    public int getDialogTextColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getDialogSecondaryTextColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getDialogPressedColor() {
        return getPressedColor();
    }

    @Override
    public int getDialogBackgroundColor() {
        return isLightTheme() ? 0xFFFFFFFF : DIALOG_DARK;
    }

    @Override
    public Drawable getDialogBackground() {
        // A new ColorDrawable is made on each call, so callers do not share one instance.
        return new ColorDrawable(getDialogBackgroundColor());
    }

    @Override
    public Drawable getBackground() {
        return getBackgroundDrawable();
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public Drawable getColorDrawable() {
        // Tab and colour drawables are filled with the accent through getAccentColorValue.
        return new ColorDrawable(getAccentColorValue());
    }

    @Override
    public Drawable getTabDrawable() {
        return getColorDrawable();
    }

    @Override
    public Drawable getPopupBackground() {
        return new ColorDrawable(getDialogBackgroundColor());
    }

    @Override
    public int getAccentColorValue() {
        return getDefaultColorValue();
    }

    @Override
    public int getTextColor() {
        return getDefaultColorValue();
    }

    @Override
    public boolean isLightTheme() {
        // Every light/dark choice above reads this; a subclass returning true switches the whole
        // theme to the light constants.
        return false;
    }

    @Override
    public boolean isLight() {
        return isLightTheme();
    }

    @Override
    public boolean isDark() {
        return isLightTheme();
    }

    @Override
    public boolean isDarkText() {
        return isLightTheme();
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public boolean isNightMode() {
        // True whenever the theme is not light, so it is true while isLightTheme keeps its
        // default.
        return !isLightTheme();
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isTransient() {
        return false;
    }

    @Override
    public boolean isInvalid() {
        return false;
    }

    @Override
    public boolean isCustomBackground() {
        // Type 3 is the only type counted as a custom background, and isCustom forwards here.
        return getType() == 3;
    }

    @Override
    public boolean isCustom() {
        return isCustomBackground();
    }

    @Override
    public boolean hasBackgroundImage() {
        return false;
    }

    @Override
    public boolean hasDivider() {
        // Dividers are drawn unless a background image is present, which hasBackgroundImage here
        // never reports.
        return !hasBackgroundImage();
    }

    @Override
    public boolean prepare(Context context) {
        // Reports readiness without doing any work.
        return true;
    }
}
