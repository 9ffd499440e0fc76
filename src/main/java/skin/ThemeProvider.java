package skin;

import theme.ColorTheme;
import theme.NativeAdListener;

/** Where ThemeManager gets, keeps and styles by the current theme. */
public interface ThemeProvider {
    NativeAdListener getStyler();

    ColorTheme getCurrentTheme();

    void setCurrentTheme(ColorTheme theme);
}
