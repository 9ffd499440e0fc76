/*
 * Describes a widget background as a style number, a resource index, an alpha and a color index
 * derived from the first two. The create factory fills all four fields and asks AppWidgetsHelper
 * to pick the color index from style and resIndex; isDark asks the same helper whether that color
 * index is special. Equality and hashing use only style and resIndex, so two instances that differ
 * only in alpha or colorIndex compare equal. copyFrom copies all four fields.
 */
package app.player;

public class BackgroundStyle {
    private int style;
    private int resIndex;
    private int colorIndex;
    private float alpha;

    public static BackgroundStyle create(int style, int resIndex, float alpha) {
        BackgroundStyle backgroundStyle = new BackgroundStyle();
        backgroundStyle.setAlpha(alpha);
        backgroundStyle.setStyle(style);
        backgroundStyle.setResIndex(resIndex);
        backgroundStyle.setColorIndex(AppWidgetsHelper.pickBackground(style, resIndex));
        return backgroundStyle;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getResIndex() {
        return resIndex;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        BackgroundStyle that = (BackgroundStyle) object;
        return style == that.style && resIndex == that.resIndex;
    }

    public boolean isDark() {
        return AppWidgetsHelper.isSpecialColor(colorIndex);
    }

    public void copyFrom(BackgroundStyle backgroundStyle) {
        style = backgroundStyle.getStyle();
        resIndex = backgroundStyle.getResIndex();
        colorIndex = backgroundStyle.getColorIndex();
        alpha = backgroundStyle.getAlpha();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public int hashCode() {
        // Example: style 2 and resIndex 3 give 31 * 2 + 3 = 65.
        int result = style;
        result = 31 * result + resIndex;
        return result;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    public void setStyle(int style) {
        this.style = style;
    }

}
