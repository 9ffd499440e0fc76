/*
 * Applies a DownloadableTheme to single views, each marked by a string tag, when applySkin is
 * called through the NativeAdListener interface. applyStyle compares the tag with a fixed set of
 * names in order and returns after the first match. Matching branches set backgrounds, text
 * colours, tints or colour filters, and unknown tags change nothing. Most branches use fixed
 * colours and read from the theme only its default colour, popup background colour or background
 * drawables. Some branches cast the view without a type check, so a view carrying such a tag must
 * be of the matching class.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.LinearView;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;

import theme.ColorTheme;
import theme.NativeAdListener;
import skin.ThemeColors;

import app.music.util.ToolbarStyler;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class ThemeStyler implements NativeAdListener {
    
    /**
     * Selected tab text and the indicator use the theme's default colour, and unselected text uses
     * a fixed colour.
     */
    public static void applyTabLayout(TabLayout tabLayout, ColorTheme theme) {
        int selectedColor = theme.getDefaultColorValue();
        int unselectedColor = -1711276033;
        tabLayout.setTabTextColors(unselectedColor, selectedColor);
        tabLayout.setSelectedTabIndicatorColor(selectedColor);
    }
    
    @Override
    public boolean applySkin(ColorTheme theme, Object target, View view) {
        applyStyle(view, (DownloadableTheme) theme, target);
        return true;
    }
    
    // Styles the view according to the skin tag it carries
    public static void applyStyle(View view, DownloadableTheme theme, Object target) {
        Drawable backgroundDrawable = null;
        
        // The background comes from the theme's getBackgroundDrawable, which ThemeData supplies
        // rather than this class.
        if ("activityBackgroundColor".equals(target)) {
            backgroundDrawable = theme.getBackgroundDrawable();
            ViewUtil.setBackground(view, backgroundDrawable);
            return;
        }
        
        if ("activityBlurBackground".equals(target)) {
            // On a DownloadableTheme, getDrawable returns null, so that null is what
            // ViewUtil.setBackground receives here.
            backgroundDrawable = theme.getDrawable();
            ViewUtil.setBackground(view, backgroundDrawable);
            return;
        }
        
        if ("tabLayout".equals(target)) {
            applyTabLayout((TabLayout) view, theme);
            return;
        }
        
        if ("toolbar".equals(target)) {
            ToolbarStyler.apply((Toolbar) view, theme);
            return;
        }
        
        // This tag is recognised but left unchanged; the early return keeps later branches from
        // running.
        if ("titleBackgroundColor".equals(target)) {
            return;
        }
        
        if ("imageMore".equals(target)) {
            // The selector is built from 0 and the popup background colour. Views that are not
            // ImageViews get only this background, while ImageViews also get a fixed image tint.
            Drawable drawable = DrawableUtil.createCircleSelector(0, theme.getPopupBgColor());
            ViewUtil.setBackground(view, drawable);
            if (!(view instanceof ImageView)) {
                return;
            }
            ColorStateList colorStateList = ColorStateList.valueOf(-1);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return;
        }
        
        // Identical to the imageMore branch: the same circle selector and the same tint.
        if ("imageButton".equals(target)) {
            Drawable drawable = DrawableUtil.createCircleSelector(0, theme.getPopupBgColor());
            ViewUtil.setBackground(view, drawable);
            if (!(view instanceof ImageView)) {
                return;
            }
            ColorStateList colorStateList = ColorStateList.valueOf(-1);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return;
        }
        
        if ("imageButtonRect".equals(target)) {
            // Same as imageButton except that the background comes from createStateDrawable rather
            // than a circle selector.
            Drawable drawable = DrawableUtil.createStateDrawable(0, theme.getPopupBgColor());
            ViewUtil.setBackground(view, drawable);
            if (!(view instanceof ImageView)) {
                return;
            }
            ColorStateList colorStateList = ColorStateList.valueOf(-1);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return;
        }
        
        if ("strokeButton".equals(target)) {
            // Views that are not TextViews are skipped before any background is set.
            if (!(view instanceof TextView)) {
                return;
            }
            ((TextView) view).setTextColor(-1);
            
            // Sizes of 4dp and 1dp are converted to pixels and passed with a fixed stroke colour
            // and the popup background colour.
            Drawable drawable = DrawableUtil.createStrokeDrawable(
                DensityUtil.dp2px(view.getContext(), 4.0f),
                DensityUtil.dp2px(view.getContext(), 1.0f),
                -1,
                theme.getPopupBgColor()
            );
            ViewUtil.setBackground(view, drawable);
            return;
        }
        
        if ("titleColor".equals(target)) {
            // TextViews get a text colour, ImageViews a colour filter and LinearView a background;
            // other view types are left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(-1);
            } else if (view instanceof LinearView) {
                view.setBackgroundColor(-1);
            }
            return;
        }
        
        if ("itemTextColor".equals(target)) {
            // ImageViews get a LightingColorFilter with the fixed colour as the multiplier and 1
            // as the additive term, rather than a plain tint.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(-1, 1));
            }
            return;
        }
        
        if ("itemTextExtraColor".equals(target)) {
            // Same pattern as itemTextColor, but with a different fixed colour for the secondary
            // text.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-2130706433);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(-2130706433, 1));
            }
            return;
        }
        
        if ("itemTextDisableColor".equals(target)) {
            // Same pattern again, with the fixed colour used for disabled text.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1962934273);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(-1962934273, 1));
            }
            return;
        }
        
        if ("itemImageBackgroundColor".equals(target)) {
            view.setBackgroundColor(872415231);
            return;
        }
        
        if ("itemBackground".equals(target)) {
            backgroundDrawable = DrawableUtil.createStateDrawable(0, theme.getPopupBgColor());
            ViewUtil.setBackground(view, backgroundDrawable);
            return;
        }
        
        if ("recyclerIndexBar".equals(target)) {
            // The index bar takes two fixed colours followed by the theme's default colour, in
            // that order.
            if (view instanceof RecyclerIndexBar) {
                ((RecyclerIndexBar) view).setColors(
                    234881023,
                    -1962934273,
                    theme.getDefaultColorValue()
                );
            }
            return;
        }
        
        if ("recyclerDividerColor".equals(target)) {
            // Dividers are cleared to colour 0 whatever the theme.
            view.setBackgroundColor(0);
            return;
        }
        
        if ("floatButtonBackgroundColor".equals(target)) {
            // Each kind of view receives the theme's default colour through its own setter; other
            // types are left unchanged.
            if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(theme.getDefaultColorValue());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.getDefaultColorValue(), 1));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDefaultColorValue());
            }
            return;
        }
        
        // Both tags share this branch, and the tint list comes from ThemeColors.getSelectBoxColors
        // for the theme.
        if ("selectBox".equals(target) || "selectAll".equals(target)) {
            if (!(view instanceof ImageView)) {
                return;
            }
            ColorStateList colorStateList = ThemeColors.getSelectBoxColors(theme);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return;
        }
        
        if ("themeColor".equals(target)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDefaultColorValue());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getDefaultColorValue());
            }
            return;
        }
        
        // Cast without a check: only a LyricView may carry this tag. Its normal text colour is
        // fixed.
        if ("LyricView".equals(target)) {
            ((LyricView) view).setNormalTextColor(-1711276033);
            return;
        }
        
        // Cast without a check, so the view must be a TextView.
        if ("dialogButtonText".equals(target)) {
            ((TextView) view).setTextColor(theme.getDefaultColorValue());
            return;
        }
        
        if ("scanButton".equals(target)) {
            // The 4dp and 1.5dp sizes go with the theme's default colour and popup background
            // colour. The text colour comes from getDisabledColor, and the later cast requires a
            // TextView.
            Drawable drawable = DrawableUtil.createStrokeDrawable(
                DensityUtil.dp2px(view.getContext(), 4.0f),
                DensityUtil.dp2px(view.getContext(), 1.5f),
                theme.getDefaultColorValue(),
                theme.getPopupBgColor()
            );
            ViewUtil.setBackground(view, drawable);
            ((TextView) view).setTextColor(theme.getDisabledColor());
            return;
        }
        
        // The indeterminate drawable is tinted black on light themes and white otherwise. A
        // ProgressBar without an indeterminate drawable is left as it is.
        if ("loadingProgressBar".equals(target)) {
            if (!(view instanceof ProgressBar)) {
                return;
            }
            Drawable progressDrawable = ((ProgressBar) view).getIndeterminateDrawable();
            if (progressDrawable != null) {
                DrawableCompat.setTintList(
                    progressDrawable,
                    ColorStateList.valueOf(theme.isLightTheme() ? Color.BLACK : Color.WHITE)
                );
            }
        }
    } 
}
