/*
 * Base for dialogs that take their colors from the current ColorTheme. After the view is created,
 * it runs ThemeManager over the view tree with this dialog as the skin handler. applySkin turns
 * each recognized view tag into text colors, icon tints, pressed backgrounds, divider colors or
 * edit-text colors from the theme's dialog palette. The window background is the theme's dialog
 * drawable, and the dim behind the dialog is fixed at half.
 */
package ui.dialogs;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.ImageViewCompat;

import ui.dialogs.BaseDialog;
import com.prisario.music.activity.base.BaseActivity;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import util.ColorUtil;
import util.DrawableUtil;
import util.EditTextHelper;
import util.ViewUtil;

public abstract class ThemedDialog extends BaseDialog<BaseActivity> implements NativeAdListener {

    @Override
    protected float getDimAmount() {
        // The content behind the dialog is dimmed by half.
        return 0.5f;
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        // Each pair of tags covers the same styling under two names; TextViews get the color as
        // text and ImageViews as a tint, while other view types are left as they are but the tag
        // is still reported as handled.
        if ("dialogTitleColor".equals(obj) || "dialogTitle".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getDialogTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorTheme.getDialogTextColor()));
            }
            return true;
        } else if ("dialogMessage".equals(obj) || "dialogMessageColor".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getDialogSecondaryTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorTheme.getDialogSecondaryTextColor()));
            }
            return true;
        } else if ("dialogButton".equals(obj)) {
            // Only TextViews are styled as buttons; for other views the tag is still reported as
            // handled.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getAccentColor());
                ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, colorTheme.getDialogPressedColor()));
            }
            return true;
        } else if ("dialogItemBackground".equals(obj)) {
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, colorTheme.getDialogPressedColor()));
            return true;
        } else if ("dialogItem".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getDialogTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(colorTheme.getDialogTextColor()));
            }
            return true;
        } else if ("dialogSelectBox".equals(obj)) {
            // AppCompatCheckBox is not an ImageView, so check boxes reach the second branch and
            // get both a text color and a button tint.
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(colorTheme.getDialogSecondaryTextColor(), colorTheme.getAccentColor()));
            } else if (view instanceof AppCompatCheckBox) {
                AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) view;
                appCompatCheckBox.setTextColor(colorTheme.getDialogSecondaryTextColor());
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(appCompatCheckBox, ColorUtil.createColorStateList(colorTheme.getDialogSecondaryTextColor(), colorTheme.getAccentColor()));
            }
            return true;
        } else if ("dialogDividerColor".equals(obj)) {
            // A ListView draws dividers between its rows, so the color goes to setDivider instead
            // of the list's own background.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(colorTheme.getDividerColor()));
            } else {
                view.setBackgroundColor(colorTheme.getDividerColor());
            }
            return true;
        } else if ("dialogEditText".equals(obj)) {
            // The view must be an EditText, otherwise the cast throws a ClassCastException.
            EditTextHelper.applyColors((EditText) view, colorTheme.getDialogTextColor(), colorTheme.getAccentColor());
            return true;
        } else {
            // Unrecognized tags return false, which tells the caller that nothing was styled.
            return false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after the superclass setup, so the whole created view tree is themed.
        ThemeManager.getInstance().applyTheme(view, this);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
    }
}
