/*
 * Applies the current color theme to views marked with one of several string tags, through the
 * NativeAdListener callback. applySkin returns true for every tag it recognizes, even when the
 * view is not of the expected type. Unrecognized tags return false. One shared instance is
 * exposed.
 */
package app.theme;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.view.index.RecyclerLocationView;

import util.ColorUtil;
import util.EditTextHelper;
import util.ViewUtil;
import theme.ColorTheme;
import theme.NativeAdListener;
import skin.ThemeColors;

public class TagViewBinder implements NativeAdListener {
    public static final TagViewBinder INSTANCE = new TagViewBinder();

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        if ("TAG_RECYCLER_LOCATION".equals(tag)) {
            if (view instanceof RecyclerLocationView) {
                ((RecyclerLocationView) view).setColorFilter(new LightingColorFilter(theme.getDefaultColorValue(), 1));
            }
            return true;
        } else if ("TAG_TAB_LAYOUT".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setTabTextColors(theme.getNormalTextColor(), theme.getSelectedTextColor());
                tabLayout.setSelectedTabIndicatorColor(theme.getDefaultColorValue());
                // The tab layout's first child is treated as the container of the tab views. Each
                // tab view gets a background selector built from the theme's pressed color.
                View child = tabLayout.getChildAt(0);
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) child;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        ViewUtil.setBackground(viewGroup.getChildAt(i), ColorUtil.createSelector(0, theme.getPressedColor()));
                    }
                }
            }
            return true;
        } else if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
            // The divider tag is accepted, but the view is left unchanged.
            return true;
        } else if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditTextHelper.applyColors((EditText) view, theme.getEditTextColor(), theme.getDefaultColorValue());
            }
            return true;
        } else if ("TAG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(ThemeColors.resolveTextColor(theme.getTextStyle()));
                // The hint uses the text color at alpha 128 of 255, about half opacity. The
                // selection highlight uses the theme color at alpha 77, about 30 percent.
                editText.setHintTextColor(ColorUtils.setAlphaComponent(ThemeColors.resolveTextColor(theme.getTextStyle()), 128));
                editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getDefaultColorValue(), 77));
            }
            return true;
        }
        return false;
    }
}
