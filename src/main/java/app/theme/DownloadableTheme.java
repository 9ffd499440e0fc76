/*
 * Theme data whose colours come from a few int fields. itemId identifies the theme. defaultColor
 * backs getDefaultColorValue, and primaryColor backs getTextColor, falling back to the default
 * when it is zero. accentColor feeds the colour drawable, the tab drawable and the
 * isInvalid/isTransparent test. Most other getters return fixed values, and equality looks only at
 * the class and itemId.
 */
package app.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import media.video.music.musicplayer.R;

import res.BitmapUtils;

import skin.ThemeData;

import util.App;
import app.music.util.ColorUtils;
import util.DensityUtil;
import util.DrawableUtil;

public class DownloadableTheme extends ThemeData {
    
    protected int itemId;
    protected int primaryColor;
    protected int defaultColor;
    /**
     * Starts at -1 and has no setter here. getAccentColorValue, getColorDrawable, getTabDrawable
     * and isInvalid all read it.
     */
    protected int accentColor = -1;
    
    public DownloadableTheme() {
    }
    
    public DownloadableTheme(int itemId, int defaultColor) {
        this.itemId = itemId;
        this.defaultColor = defaultColor;
        // Only this constructor gives primaryColor a fixed non-zero colour. The no-arg constructor
        // leaves it at 0, which makes getTextColor return defaultColor.
        this.primaryColor = -15150244;
    }
    
    @Override
    public void setDefaultColor(int color) {
        this.defaultColor = color;
    }
    
    /**
     * The copy gets itemId, primaryColor and defaultColor, while accentColor takes its field
     * initializer again. The result is a plain DownloadableTheme even when called on a subclass,
     * and equals then treats it as a different class.
     */
    public DownloadableTheme copyWith(int newType, boolean sharePrepared) {
        DownloadableTheme info = new DownloadableTheme();
        info.itemId = itemId;
        info.primaryColor = primaryColor;
        info.defaultColor = defaultColor;
        return info;
    }
    
    @Override
    public boolean isDark() {
        return false;
    }
    
    @Override
    public Drawable getColorDrawable() {
        return new ColorDrawable(getAccentColorValue());
    }
    
    @Override
    public int getAccentColorValue() {
        return accentColor;
    }
    
    @Override
    public Drawable getTabDrawable() {
        // Builds a rounded rectangle with a 12dp radius, converted to pixels through the
        // application context, and filled with accentColor.
        return DrawableUtil.createRoundRect(
            DensityUtil.dp2px(App.getInstance().getContext(), 12.0f), 
            accentColor);
    }
    
    @Override
    public int getHintColor() {
        return -1;
    }
    
    @Override
    public int getDisabledColor() {
        return -1;
    }
    
    @Override
    public boolean isTransparent() {
        // Transparency uses the same test as isInvalid, so it is true exactly when ColorUtils
        // judges the accent colour light.
        return isInvalid();
    }
    
    @Override
    public int getPopupBgColor() {
        return 872415231;
    }
    
    @Override
    public Drawable getPopupBackground() {
        return BitmapUtils.getDrawable(
            App.getInstance().getContext(), 
            R.drawable.popup_bg);
    }
    
    public int getShadowColor() {
        return 436207616;
    }
    
    @Override
    public int getDividerColor() {
        return -2130706433;
    }
    
    public Drawable getDrawable() {
        return null;
    }
    
    @Override
    public boolean isInvalid() {
        return ColorUtils.isLightColor(accentColor);
    }
    
    @Override
    public int getDefaultColorValue() {
        return defaultColor;
    }
    
    @Override
    public int getTextColor() {
        // Zero counts as unset and falls back to defaultColor, as happens for instances made with
        // the no-arg constructor.
        return primaryColor == 0 ? getDefaultColorValue() : primaryColor;
    }
    
    @Override
    public int getType() {
        return 0;
    }
    
    public int getItemId() {
        return itemId;
    }
    
    public String getPath() {
        return "";
    }
    
    public void setItemId(int id) {
        this.itemId = id;
    }
    
    public void setPrimaryColor(int color) {
        this.primaryColor = color;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            DownloadableTheme themeInfo = (DownloadableTheme) obj;
            // Only itemId is compared, so themes with the same id but different colours are equal.
            if (getItemId() != themeInfo.getItemId()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
