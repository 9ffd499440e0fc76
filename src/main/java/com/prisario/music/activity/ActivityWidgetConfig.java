/*
 * Lets the user pick a background theme, a layout style and a background opacity for a home-screen
 * widget, with a live preview, then save the result. initView builds the two horizontal lists, the
 * seek bar and the preview container, and then calls handleIntent. handleIntent works out the
 * widget's size class and asks the widgets helper for a WidgetGroup. applyWidgetStyle inflates
 * that group's layout into the preview and brings both lists and the seek bar in line with it. The
 * theme, style and opacity listeners all change the shared widgetStyle in place and refresh the
 * preview. Save passes widgetStyle to the helper and returns RESULT_OK.
 */
package com.prisario.music.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.QueueAdapter;
import adapter.StyleAdapter;
import adapter.ThemeAdapter;

import listener.OnItemClickListener;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.ZoomFrameLayout;

import intent.IntentParser;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import theme.ColorTheme;

import util.ContextUtil;
import util.DebugConfig;
import util.DrawableUtil;
import util.ListUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import app.player.AppWidgetsHelper;
import app.player.BackgroundStyle;
import app.player.SpacingItemDecoration;
import app.player.WidgetBuilder;
import app.player.WidgetGroup;

public class ActivityWidgetConfig extends BaseActivity {

    /**
     * Stays 0 when the intent names the size class directly. Otherwise it is read from
     * EXTRA_APPWIDGET_ID, whose fallback INVALID_APPWIDGET_ID is also 0, so finishWithResult
     * leaves the id extra out in both cases.
     */
    private int widgetId = 0;

    private ZoomFrameLayout previewContainer;

    private RecyclerView themeRecycler;

    private ThemeAdapter themeAdapter;

    private RecyclerView styleRecycler;

    private StyleAdapter styleAdapter;

    private SeekBar opacitySeek;

    private TextView opacityText;

    /**
     * The group being edited, shared by every listener below; it is null until handleIntent has
     * run.
     */
    private WidgetGroup widgetStyle;
    /**
     * Looked up again on each applyWidgetStyle; it is null when the chosen layout has no
     * background image view, which is why every user checks it first.
     */
    private ImageView backgroundImage;

    /**
     * Width comes from the screen width per size class, and height from a dimension resource. On a
     * 1080 px screen, "2*1" gives 486 px and "3*2" gives 810 px. "4*2", "4*3" and any unknown
     * class use the full width minus both horizontal margins, and an unknown class takes the 4x1
     * height.
     */
    private FrameLayout.LayoutParams createPreviewParams(String classify) {
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int n = (int) (screenWidth * 0.45f);
        // Holds a resource id, not pixels; it is resolved to pixels only when the params are
        // built.
        int n2 = R.dimen.widget_2x1_height;
        if (!"2*1".equals(classify)) {
            if ("3*2".equals(classify)) {
                int n3 = (int) (screenWidth * 0.75f);
                n2 = R.dimen.widget_3x2_height;
                n = n3;
            } else if ("4*2".equals(classify)) {
                int n4 = screenWidth - 2 * ContextUtil.getDimensionPixelSize(this, R.dimen.widget_preview_margin_h);
                n2 = R.dimen.widget_4x2_height;
                n = n4;
            } else if ("4*3".equals(classify)) {
                int n5 = screenWidth - 2 * ContextUtil.getDimensionPixelSize(this, R.dimen.widget_preview_margin_h);
                n2 = R.dimen.widget_4x3_height;
                n = n5;
            } else if ("4*4".equals(classify) || "List".equals(classify)) {
                n2 = R.dimen.widget_4x4_height;
                // "4*4" and "List" use the 4x4 height dimension for both sides, so their preview
                // is square.
                n = ContextUtil.getDimensionPixelSize(this, R.dimen.widget_4x4_height);
            } else {
                n = screenWidth - 2 * ContextUtil.getDimensionPixelSize(this, R.dimen.widget_preview_margin_h);
                n2 = R.dimen.widget_4x1_height;
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(n, getResources().getDimensionPixelSize(n2));
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSaveClicked(View view) {
        finishWithResult();
    }

    /**
     * The edited group goes to the widgets helper before the result is set, so it is handed over
     * before the activity finishes.
     */
    private void finishWithResult() {
        AudioController.getInstance().getWidgetsHelper().updateWidgetGroup(widgetStyle);

        Intent intent = new Intent();
        if (widgetId != 0) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Copies the tapped background into the current builder's style object in place, so the group
     * keeps the same builder and layout. Only the background image, the colours and the seek bar
     * are refreshed; there is no re-inflate.
     */
    private final OnItemClickListener<BackgroundStyle> themeClickListener = new OnItemClickListener<BackgroundStyle>() {
        @Override
        public void onItemClick(BackgroundStyle backgroundStyle, View view, int position) {
            widgetStyle.getStyle().getStyle().copyFrom(backgroundStyle);
            themeAdapter.setSelectedStyle(backgroundStyle);
            if (backgroundImage != null) {
                backgroundImage.setImageResource(backgroundStyle.getColorIndex());
                backgroundImage.setAlpha(backgroundStyle.getAlpha());
            }
            applyStyleColors(previewContainer, widgetStyle.getStyle());
            // Example: alpha 0.6 with a max of 100 gives progress 60. Because the change is not
            // from the user, the listener only updates the label and does not write alpha back.
            int opacity = (int) (backgroundStyle.getAlpha() * opacitySeek.getMax());
            opacitySeek.setProgress(opacity);
        }
    };

    /**
     * An explicit KEY_WIDGET_CLASSIFY extra takes priority, and widgetId is then left as it was.
     * Otherwise the class is derived from the widget id.
     */
    private void handleIntent(Intent intent) {
        BaseBundle bundle = IntentParser.getExtras(intent);
        String classify = bundle.getString("KEY_WIDGET_CLASSIFY", null);
        if (classify == null) {
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            classify = AppWidgetsHelper.classifyById(this, widgetId);
        }
        if (DebugConfig.enabled) {
            Log.e("ActivityWidgetConfig", "handleIntent widgetClassify:" + classify);
        }
        // Without a size class there is nothing to preview, so the screen closes before
        // widgetStyle or the preview is touched.
        if (classify == null) {
            finish();
            return;
        }

        widgetStyle = AudioController.getInstance().getWidgetsHelper().generateWidgetGroup(classify);
        if (DebugConfig.enabled) {
            Log.e("ActivityWidgetConfig", "handleIntent widgetStyle:" + widgetStyle.getStyle());
        }
        applyWidgetStyle(widgetStyle);
    }

    /**
     * Rebuilds the whole preview and resyncs every control from config. It runs at start, on a new
     * intent and after each style pick, and it needs the views created in initView.
     */
    private void applyWidgetStyle(WidgetGroup config) {
        String classify = config.getClassify();
        WidgetBuilder styleEntry = config.getStyle();
        BackgroundStyle style = styleEntry.getStyle();

        // Drops the earlier preview so each call leaves only one inflated layout.
        previewContainer.removeAllViews();

        int layoutId = styleEntry.getLayoutId();
        // The parent is passed only so the layout params inflate; the view is attached below with
        // the size computed for its class.
        View layoutView = getLayoutInflater().inflate(layoutId, previewContainer, false);
        previewContainer.addView(layoutView, createPreviewParams(classify));

        // Runs before the queue adapter is set, so the ListView branch finds no adapter on this
        // pass; the adapter built below already receives styleEntry.
        applyStyleColors(layoutView, styleEntry);

        // Shows the flipper's second child in the preview, whatever applyStyleColors picked from
        // the dark flag.
        ViewFlipper defaultFlipper = previewContainer.findViewById(R.id.widget_flipper_play_pause);
        if (defaultFlipper != null) {
            defaultFlipper.setDisplayedChild(1);
        }

        ListView queueList = previewContainer.findViewById(R.id.widget_queue);
        if (queueList != null) {
            queueList.setAdapter(new QueueAdapter(getLayoutInflater(), styleEntry));
        }

        backgroundImage = previewContainer.findViewById(R.id.widget_background_image);
        if (backgroundImage != null) {
            backgroundImage.setImageResource(style.getColorIndex());
            backgroundImage.setAlpha(style.getAlpha());
        }

        // theme selection
        themeAdapter.setSelectedStyle(style);
        // -1 when the current style matches no theme entry; the list then keeps its scroll
        // position. Scrolled once laid out, so the list keeps its start where the tile shows.
        int themePos = ListUtil.indexOf(themeAdapter.getStyles(), entry -> style.equals(entry));
        if (themePos != -1) {
            ViewUtil.runOnLayout(themeRecycler, () -> themeRecycler.scrollToPosition(themePos));
        }

        // style selection
        styleAdapter.setLayouts(AppWidgetsHelper.createLayouts(this, classify));
        styleAdapter.setSelectedBuilder(config.getStyle());
        int stylePos = styleAdapter.getSelectedPosition();
        if (stylePos >= 0) {
            ViewUtil.runOnLayout(styleRecycler, () -> styleRecycler.scrollToPosition(stylePos));
        }

        // opacity
        opacitySeek.setOnSeekBarChangeListener(opacityChangeListener);
        opacitySeek.setProgress((int) (style.getAlpha() * opacitySeek.getMax()));

        // Listeners are attached here, not in initView, so clicks can only reach them once
        // widgetStyle exists.
        themeAdapter.setOnItemClickListener(themeClickListener);
        styleAdapter.setOnItemClickListener(styleClickListener);

        findViewById(R.id.widget_save).setOnClickListener(ActivityWidgetConfig.this::onSaveClicked);
    }

    /**
     * Swaps in the tapped layout builder and resets its style to that builder's defaults. Theme
     * and opacity picks made earlier are therefore not carried over. The preview is then fully
     * rebuilt.
     */
    private final OnItemClickListener<WidgetBuilder> styleClickListener = new OnItemClickListener<WidgetBuilder>() {
        @Override
        public void onItemClick(WidgetBuilder styleEntry, View view, int position) {
            widgetStyle.setStyle(styleEntry);
            styleAdapter.setSelectedBuilder(styleEntry);
            styleEntry.getStyle().copyFrom(styleEntry.getDefaultStyle());

            applyWidgetStyle(widgetStyle);
        }
    };

    /**
     * Walks a fixed list of view ids and skips any the layout lacks. Image and text views get the
     * builder's colour for that id and the current dark flag. The queue list's adapter is updated.
     * The flipper shows child 1 when dark and child 0 otherwise.
     */
    private void applyStyleColors(View root, WidgetBuilder styleEntry) {
        int[] ids = new int[]{
                R.id.widget_title,
                R.id.widget_artist,
                R.id.widget_queue_info,
                R.id.widget_favorite_unselected,
                R.id.widget_previous,
                R.id.widget_next,
                R.id.widget_play,
                R.id.widget_pause,
                R.id.widget_mode,
                R.id.widget_setting,
                R.id.widget_queue,
                R.id.widget_visualizer,
                R.id.widget_progress_flipper
        };
        for (int id : ids) {
            View child = root.findViewById(id);
            if (child == null) {
                continue;
            }
            if (child instanceof ImageView) {
                int iconColor = styleEntry.textColorFor(id, styleEntry.getStyle().isDark());
                ImageViewCompat.setImageTintList((ImageView) child, ColorStateList.valueOf(iconColor));
            } else if (child instanceof TextView) {
                int textColor = styleEntry.textColorFor(id, styleEntry.getStyle().isDark());
                ((TextView) child).setTextColor(textColor);
            } else if (child instanceof ListView) {
                QueueAdapter adapter = (QueueAdapter) ((ListView) child).getAdapter();
                if (adapter != null) {
                    adapter.update(styleEntry);
                }
            } else if (child instanceof ViewFlipper) {
                ((ViewFlipper) child).setDisplayedChild(styleEntry.getStyle().isDark() ? 1 : 0);
            }
        }
    }

    /**
     * Only drags by the user change the stored alpha. Example: progress 45 of max 100 gives alpha
     * 0.45 on both the style and the preview image. The label always shows the raw progress
     * followed by "%".
     */
    private final SeekBar.OnSeekBarChangeListener opacityChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                float alpha = ((float) progress) / seekBar.getMax();
                BackgroundStyle style = widgetStyle.getStyle().getStyle();
                style.setAlpha(alpha);
                if (backgroundImage != null) {
                    backgroundImage.setAlpha(alpha);
                }
            }
            opacityText.setText(progress + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The lists, adapters and seek bar must exist before handleIntent, because applyWidgetStyle
     * uses all of them.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));

        findViewById(R.id.widget_back).setOnClickListener(ActivityWidgetConfig.this::onBackClicked);

        previewContainer = findViewById(R.id.widget_preview_container);

        {
            int margin = ContextUtil.getDimensionPixelSize(this, R.dimen.widget_config_content_margin_start);
            int space = ContextUtil.getDimensionPixelSize(this, R.dimen.widget_config_item_space);

            // Theme list
            themeRecycler = (RecyclerView) findViewById(R.id.widget_theme_recycler);
            // Both lists share the same horizontal layout and spacing decoration built from the
            // two dimensions above.
            themeRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            themeRecycler.addItemDecoration(new SpacingItemDecoration(margin, space));
            themeAdapter = new ThemeAdapter(getLayoutInflater());
            themeAdapter.setStyles(AppWidgetsHelper.createStyles(true, true));
            themeRecycler.setAdapter(themeAdapter);

            // Style list
            styleRecycler = (RecyclerView) findViewById(R.id.widget_style_recycler);
            styleRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            styleRecycler.addItemDecoration(new SpacingItemDecoration(margin, space));
            styleAdapter = new StyleAdapter(getLayoutInflater());
            styleRecycler.setAdapter(styleAdapter);

            opacitySeek = findViewById(R.id.widget_opacity_seek);
            opacityText = findViewById(R.id.widget_opacity_seek_text);
        }

        handleIntent(getIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_config;
    }

    /**
     * Returns translucent black of rising alpha: light themes first, then theme types 0 and 1,
     * then all other types.
     */
    @Override
    protected int getMaskColor(ColorTheme theme) {
        if (theme.isLightTheme()) {
            return 0x0D000000;
        }
        if (theme.getType() == 1 || theme.getType() == 0) {
            return 0x33000000;
        }
        return 0x4D000000;
    }

    /**
     * Handles the back button, the save button and the seek bar marks, returning true when one of
     * them was styled. Any other mark goes to the base class.
     */
    @Override
    public boolean applySkin(ColorTheme theme, Object mark, View view) {
        if ("backButton".equals(mark)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getContentColor()));
            view.setBackground(DrawableUtil.createStateDrawable(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        }
        if ("saveButton".equals(mark)) {
            Drawable drawable = DrawableUtil.createRoundStateDrawable(theme.getThemeColor(), 0x33FFFFFF, 1000.0f);
            view.setBackground(drawable);
            return true;
        }
        if ("seekBar".equals(mark)) {
            Drawable drawable = DrawableUtil.createProgressDrawable(theme.isLightTheme() ? 0x26000000 : 0x26FFFFFF, theme.getThemeColor(), 20);
            ((SeekBar) view).setProgressDrawable(drawable);
            return true;
        }
        return super.applySkin(theme, mark, view);
    }

    @Override
    protected void initBackground() {
        // The background view is forced visible after the base setup.
        super.initBackground();
        backgroundView.setVisibility(View.VISIBLE);
    }

    /**
     * A new intent repeats the whole setup, so the preview and lists switch to the newly given
     * widget.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

}
