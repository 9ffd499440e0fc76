/*
 * Colours a toolbar with a theme: the title and every icon take the primary text colour, and the
 * subtitle takes the secondary one. The one-argument form uses the theme currently held by
 * ThemeManager.
 */
package app.music.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import theme.ColorTheme;
import theme.ThemeManager;

/** Colours a toolbar's title, subtitle and icons for a theme. */
public class ToolbarStyler {

    public static void apply(Toolbar toolbar) {
        apply(toolbar, ThemeManager.getInstance().getCurrentTheme());
    }

    public static void apply(Toolbar toolbar, ColorTheme theme) {
        // A missing toolbar or theme leaves the toolbar unchanged.
        if (toolbar == null || theme == null) {
            return;
        }
        int color = theme.getPrimaryTextColor();
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(theme.getSecondaryTextColor());
        toolbar.setNavigationIcon(tint(toolbar.getNavigationIcon(), color));
        toolbar.setOverflowIcon(tint(toolbar.getOverflowIcon(), color));
        Menu menu = toolbar.getMenu();
        // Only items already in the menu at call time are tinted. Items added later keep their own
        // colour.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setIcon(tint(menu.getItem(i).getIcon(), color));
        }
    }

    private static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() comes before the tint so it does not spread to other drawables loaded from the
        // same resource, which share state by default.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(color));
        return wrapped;
    }
}
