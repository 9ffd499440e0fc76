package ui.util;

import android.widget.ImageView;

import theme.ThemeManager;

/** Puts the current theme's background picture or colour into an image view. */
public class BackgroundUtil {

    public static void applyBackground(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getBackground());
    }
}
