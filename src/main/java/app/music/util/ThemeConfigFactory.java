/*
 * Builds dialog builders styled from the theme that is current at call time, for list dialogs and
 * confirm dialogs. Both kinds are cancelable with a 0.5 dim, use the theme colour for all three
 * button texts and a transparent-to-pressed-colour background for the positive and negative
 * buttons. createNamedConfig adds a title and items on top of the list default. A builder keeps
 * the colours of the theme active when it was made.
 */
package app.music.util;

import android.content.Context;
import android.graphics.Color;

import util.DrawableUtil;
import dialog.ConfirmDialog;
import dialog.ListDialogs;
import theme.ColorTheme;
import theme.ThemeManager;

import java.util.List;

public class ThemeConfigFactory {

    /**
     * 创建默认列表弹窗配置构建器
     *
     * @param context 上下文
     * @return ListDialogBuilder 实例
     */
    public static ListDialogs.ListDialogBuilder createDefaultConfig(Context context) {
        // Builds with a null second argument; everything styled here is set on the builder's
        // fields afterwards.
        ListDialogs.ListDialogBuilder builder = ListDialogs.ListDialogBuilder.create(context, null);

        // 主题相关配置
        ColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
        builder.background = theme.getDialogBackground();
        builder.cancelable = true;
        builder.titleColor = theme.getTextColor();
        builder.itemTextColor = theme.getTextColor();
        // One chained assignment gives all three button texts the theme colour.
        builder.positiveTextColor = builder.negativeTextColor = builder.neutralTextColor = theme.getThemeColor();
        // Each button gets its own drawable from a separate call, and the neutral button gets none
        // here.
        builder.positiveBackground = DrawableUtil.createStateDrawable(Color.TRANSPARENT, theme.getPressedColor());
        builder.negativeBackground = DrawableUtil.createStateDrawable(Color.TRANSPARENT, theme.getPressedColor());
        builder.dimAmount = 0.5f;  // 半透明遮罩

        return builder;
    }

    /**
     * 创建带标题和列表的默认配置构建器
     *
     * @param context   上下文
     * @param title     标题
     * @param urlNames  列表项
     * @return ListDialogBuilder 实例
     */
    public static ListDialogs.ListDialogBuilder createNamedConfig(Context context, String title, List<String> urlNames) {
        ListDialogs.ListDialogBuilder builder = createDefaultConfig(context);
        builder.title = title;
        // The list is stored as passed, not copied here.
        builder.items = urlNames;
        return builder;
    }

    /**
     * 创建默认确认弹窗配置构建器
     *
     * @param context 上下文
     * @return ConfirmDialogBuilder 实例
     */
    public static ConfirmDialog.ConfirmDialogBuilder createDefaultMiniConfig(Context context) {
        ConfirmDialog.ConfirmDialogBuilder builder = ConfirmDialog.ConfirmDialogBuilder.create(context);

        // 主题相关配置
        ColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
        builder.background = theme.getDialogBackground();
        builder.cancelable = true;
        builder.positiveTextColor = builder.negativeTextColor = builder.neutralTextColor = theme.getThemeColor();
        builder.titleColor = theme.getTextColor();
        // The message uses the secondary text colour, while the title uses the primary text
        // colour.
        builder.messageColor = theme.getSecondaryTextColor();
        builder.positiveBackground = DrawableUtil.createStateDrawable(Color.TRANSPARENT, theme.getPressedColor());
        builder.negativeBackground = DrawableUtil.createStateDrawable(Color.TRANSPARENT, theme.getPressedColor());
        builder.dimAmount = 0.5f;  // 半透明遮罩

        return builder;
    }
}
