/*
 * Settings screen for the floating status-bar lyrics: an enable switch, a clickable switch,
 * gravity and content pickers, five sliders for position, width, font size and alpha, and a preset
 * color strip. Each change is written through the LyricsConfig singleton, while the views are
 * filled from the LyricsSettings object it returns. Sliders convert between integer progress and a
 * ratio of progress to the bar's max. Enabling needs the overlay permission: toggleLyricsEnabled
 * requests it, onRestart checks the result and enables on grant, and onResume switches the feature
 * off when it is enabled without permission.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.ColorSelectAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import app.music.util.ThemeConfigFactory;

import decoration.GridSpaceDecoration;

import dialog.ConfirmDialog;
import dialog.ConfirmDialog.ConfirmDialogBuilder;
import dialog.DialogHaptics;
import dialog.ListDialogs;
import dialog.ListDialogs.ListDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import lyric.LyricsConfig;
import lyric.LyricsSettings;

import media.video.music.musicplayer.R;

import app.permission.FloatWindowPermission;

import theme.ColorTheme;
import theme.ThemeManager;

import util.ArrayHelper;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

public class ActivityStatusBarLyrics extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityStatusBarLyrics.class);
        context.startActivity(intent);
    }

    /**
     * Static palette shown in the color strip; initView overwrites entry 0 with the current theme
     * color, and because the array is static that write is seen by every user of it.
     */
    public static final int[] PRESET_COLORS = {
            0xff0000ff, // Theme color placeholder
            0xff00c535, 0xff026fc4, 0xff3e6bff, 0xff9153ff,
            0xffe9a900, 0xfff33a00, 0xffff1181, 0xffe30000,
            0xff000000
    };

    private Toolbar toolbar;
    private ScrollView scrollView;
    private ViewGroup preferenceContainer1;
    private ViewGroup preferenceContainer2;
    private ViewGroup preferenceContainer3;
    /**
     * enableItem lives inside preferenceContainer1 and is the one child setEnabledState does not
     * disable.
     */
    private PreferenceItemView enableItem;
    private PreferenceItemView clickableItem;
    private PreferenceItemView gravityItem;
    private PreferenceItemView contentItem;
    private SeekBar xSeek;
    private SeekBar ySeek;
    private SeekBar widthSeek;
    private SeekBar fontSizeSeek;
    private SeekBar alphaSeek;
    /**
     * Kept so refreshSettingsViews can scroll the color strip to the selected preset.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView colorList;
    private ColorSelectAdapter colorAdapter;
    /**
     * Source for every value the views display.
     */
    private LyricsSettings lyricsSettings;

    /**
     * Content type 0 shows the lyric label; any other value shows the title label.
     */
    private void updateContentTips(int contentType) {
        contentItem.setTips(contentType == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
    }

    /**
     * Only an exact Gravity.CENTER shows the centered label; START|CENTER_VERTICAL and any other
     * value show the left label.
     */
    private void updateGravityTips(int gravity) {
        gravityItem.setTips(gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
    }

    /**
     * Each stored ratio becomes progress by multiplying by the bar's max and truncating: with a
     * max of 100, a ratio of 0.456 becomes 45. onProgressChanged writes to LyricsConfig only for
     * user changes.
     */
    private void refreshSettingsViews() {
        xSeek.setProgress((int) (lyricsSettings.getXRatio() * xSeek.getMax()));
        ySeek.setProgress((int) (lyricsSettings.getYRatio() * ySeek.getMax()));
        widthSeek.setProgress((int) (lyricsSettings.getWidthRatio() * widthSeek.getMax()));
        fontSizeSeek.setProgress((int) (lyricsSettings.getFontSizeRatio() * fontSizeSeek.getMax()));
        alphaSeek.setProgress((int) (lyricsSettings.getAlphaRatio() * alphaSeek.getMax()));
        colorAdapter.setSelectedColor(lyricsSettings.getColor());
        int position = ArrayHelper.indexOf(ActivityStatusBarLyrics.PRESET_COLORS, lyricsSettings.getColor());
        // The strip scrolls only when the color is one of the presets, and post runs the scroll
        // later on the view's message queue rather than during this call.
        if (position >= 0) {
            colorList.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
        }
    }

    /**
     * Items are ordered title then lyric, the reverse of the content type numbers, so both
     * directions are inverted: type 0 (lyric) checks item 1, and clicking item 0 stores type 1.
     */
    private void showContentDialog() {
        List<String> contentLabels = new ArrayList<>();
        contentLabels.add(getString(R.string.sbar_lyric_content_title));
        contentLabels.add(getString(R.string.sbar_lyric_content_lyric));
        ListDialogBuilder dialogConfig = ThemeConfigFactory.createDefaultConfig(this);
        dialogConfig.title = getString(R.string.sbar_lyric_content);
        dialogConfig.items = contentLabels;
        dialogConfig.checkedIndex = lyricsSettings.getContentType() == 0 ? 1 : 0;
        dialogConfig.onItemClickListener = (parent, view, position, id) -> {
            DialogHaptics.performHaptic();
            int contentType = position == 1 ? 0 : 1;
            LyricsConfig.getInstance().setContentType(contentType);
            updateContentTips(contentType);
        };
        ListDialogs.show(this, dialogConfig);
    }

    /**
     * Position 0 stores START|CENTER_VERTICAL and any other position stores CENTER; the checked
     * index is 1 only for an exact CENTER.
     */
    private void showGravityDialog() {
        List<String> gravityLabels = new ArrayList<>();
        gravityLabels.add(getString(R.string.sbar_lyric_gravity_left));
        gravityLabels.add(getString(R.string.sbar_lyric_gravity_center));
        ListDialogBuilder dialogConfig = ThemeConfigFactory.createDefaultConfig(this);
        dialogConfig.title = getString(R.string.sbar_lyric_gravity);
        dialogConfig.items = gravityLabels;
        dialogConfig.checkedIndex = lyricsSettings.getGravity() == Gravity.CENTER ? 1 : 0;
        dialogConfig.onItemClickListener = (parent, view, position, id) -> {
            DialogHaptics.performHaptic();
            int gravity = position == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
            LyricsConfig.getInstance().setGravity(gravity);
            updateGravityTips(gravity);
        };
        ListDialogs.show(this, dialogConfig);
    }

    /**
     * After the reset, the sliders, color, gravity, content and clickable rows are reread from
     * lyricsSettings so they show the reset values.
     */
    private void showResetDialog() {
        ConfirmDialogBuilder dialogConfig = ThemeConfigFactory.createDefaultMiniConfig(this);
        dialogConfig.title = getString(R.string.sbar_lyric_reset);
        dialogConfig.message = getString(R.string.sbar_lyric_reset_msg);
        dialogConfig.positiveText = getString(R.string.confirm);
        dialogConfig.negativeText = getString(R.string.cancel);
        dialogConfig.positiveListener = (dialog1, which) -> {
            DialogHaptics.performHaptic();
            LyricsConfig.getInstance().reset();
            refreshSettingsViews();
            updateGravityTips(lyricsSettings.getGravity());
            updateContentTips(lyricsSettings.getContentType());
            clickableItem.setSelected(lyricsSettings.isClickable());
        };
        ConfirmDialog.show(this, dialogConfig);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Returns false in every case, after opening the reset dialog for the reset item.
     */
    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_reset)
            showResetDialog();
        return false;
    }

    /**
     * Flips the stored flag, then sets the row from lyricsSettings rather than from the computed
     * value, so the row shows what the settings object reports.
     */
    private void toggleClickable(View v) {
        LyricsConfig.getInstance().setClickable(!lyricsSettings.isClickable());
        clickableItem.setSelected(lyricsSettings.isClickable());
    }

    /**
     * Turning off never needs permission. Turning on without the overlay permission only requests
     * it with code 12305 and leaves the feature off; onRestart checks with the same code, and
     * onOverlayPermissionResult enables on grant.
     */
    private void toggleLyricsEnabled(View v) {
        boolean enable = !lyricsSettings.isEnabled();
        if (enable && !FloatWindowPermission.hasPermission(this)) {
            FloatWindowPermission.requestPermission(ActivityStatusBarLyrics.this, getResources().getString(R.string.float_window_permission_tip), 12305);
        } else {
            setEnabledState(enable);
            LyricsConfig.getInstance().setEnabled(enable);
        }
    }

    /**
     * The argument goes unchanged to enableItem, to ViewUtil.setViewEnabled for the other views and
     * to the toolbar menu visibility. enableItem itself is skipped so it stays clickable.
     */
    private void setEnabledState(boolean enabled) {
        enableItem.setSelected(enabled);
        for (int i = 0; i < preferenceContainer1.getChildCount(); i++) {
            View childView = preferenceContainer1.getChildAt(i);
            if (childView != enableItem)
                ViewUtil.setViewEnabled(childView, enabled);
        }
        ViewUtil.setViewEnabled(preferenceContainer2, enabled);
        ViewUtil.setViewEnabled(preferenceContainer3, enabled);
        // Hides or shows every toolbar menu item, including reset.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setVisible(enabled);
        }
    }

    /**
     * Writes the state the view reports; the view argument is not used.
     */
    private static void setClickableState(PreferenceItemView view, boolean isChecked) {
        LyricsConfig.getInstance().setClickable(isChecked);
    }

    private void onGravityClick(View v) {
        showGravityDialog();
    }

    private void onContentClick(View v) {
        showContentDialog();
    }

    /**
     * Writes the picked color to LyricsConfig, then moves the adapter's highlight to it.
     */
    private void onColorPicked(Integer color, View v, int p) {
        LyricsConfig.getInstance().setColor(color);
        colorAdapter.setSelectedColor(color);
    }

    /**
     * Enables on grant; a refusal changes nothing.
     */
    private void onOverlayPermissionResult(boolean granted) {
        if (granted) {
            setEnabledState(true);
            LyricsConfig.getInstance().setEnabled(true);
        }
    }

    /**
     * Gives touch interception back to the ScrollView once the drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * While a slider is dragged, the ScrollView is told not to intercept touches, so vertical
     * finger drift does not scroll the page away from the bar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Only user-driven changes are written. The float cast keeps the division fractional, so
     * progress 30 of max 100 gives 0.3 instead of integer 0, and the identity checks route the
     * ratio to the matching setter.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            float ratio = (float) progress / seekBar.getMax();
            if (seekBar == xSeek)
                LyricsConfig.getInstance().setX(ratio);
            else if (seekBar == ySeek)
                LyricsConfig.getInstance().setY(ratio);
            else if (seekBar == widthSeek)
                LyricsConfig.getInstance().setWidth(ratio);
            else if (seekBar == fontSizeSeek)
                LyricsConfig.getInstance().setFontSize(ratio);
            else if (seekBar == alphaSeek)
                LyricsConfig.getInstance().setAlpha(ratio);
        }
    }

    /**
     * Styles three skin keys: seek bars get the theme color for thumb and progress over an
     * empty-track color chosen by isDark, while the content area and groups get backgrounds chosen
     * by isDark; other keys go to BaseActivity.
     */
    @Override
    public boolean applySkin(ColorTheme theme, Object type, View view) {
        if ("seekBar".equals(type)) {
            int radius = DensityUtil.dp2px(view.getContext(), 3.0F);
            int color = theme.getColor();
            int emptyColor = theme.isDark() ? 0x1a000000 : 0x26ffffff;

            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(color);
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(emptyColor, color, radius));
            return true;
        } else if ("settingContent".equals(type)) {
            view.setBackgroundColor(theme.isDark() ? 0xfff5f5f5 : Color.TRANSPARENT);
            return true;
        } else if ("settingGroup".equals(type)) {
            int color2 = theme.isDark() ? Color.WHITE : 0x0fffffff;
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 6.0F), color2));
            return true;
        }
        return super.applySkin(theme, type, view);
    }

    /**
     * Only the vertical slider is reread after a configuration change; the null check covers a
     * call before initView has bound it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ySeek != null) {
            ySeek.setProgress((int) (lyricsSettings.getYRatio() * ySeek.getMax()));
        }
    }

    /**
     * Runs when the user comes back, for example from the permission screen opened by
     * toggleLyricsEnabled, and hands the result to onOverlayPermissionResult.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        FloatWindowPermission.checkPermission(this, 12305, ActivityStatusBarLyrics.this::onOverlayPermissionResult);
    }

    /**
     * If the permission is missing while the feature is on, both the views and the stored setting
     * are switched off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lyricsSettings.isEnabled() && !FloatWindowPermission.hasPermission(this)) {
            setEnabledState(false);
            LyricsConfig.getInstance().setEnabled(false);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));

        (toolbar = findViewById(R.id.toolbar)).setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        scrollView = findViewById(R.id.setting_scroll_view);

        // Must be assigned before any of the tip, selection and refresh calls below read it.
        lyricsSettings = LyricsConfig.getInstance().getSettings();
        preferenceContainer1 = findViewById(R.id.preference_sbar_lyric_container_1);
        preferenceContainer2 = findViewById(R.id.preference_sbar_lyric_container_2);
        preferenceContainer3 = findViewById(R.id.preference_sbar_lyric_container_3);

        enableItem = findViewById(R.id.preference_sbar_lyric_enable);
        clickableItem = findViewById(R.id.preference_sbar_lyric_clickable);
        gravityItem = findViewById(R.id.preference_sbar_lyric_gravity);
        contentItem = findViewById(R.id.preference_sbar_lyric_content);

        clickableItem.setSelected(lyricsSettings.isClickable());
        clickableItem.setOnClickListener(this::toggleClickable);
        enableItem.setOnClickListener(this::toggleLyricsEnabled);
        clickableItem.setOnPreferenceChangedListener(ActivityStatusBarLyrics::setClickableState);

        updateGravityTips(lyricsSettings.getGravity());
        gravityItem.setOnClickListener(this::onGravityClick);

        updateContentTips(lyricsSettings.getContentType());
        contentItem.setOnClickListener(this::onContentClick);

        xSeek = findViewById(R.id.sbar_lyric_x_seek);
        xSeek.setOnSeekBarChangeListener(this);
        ySeek = findViewById(R.id.sbar_lyric_y_seek);
        ySeek.setOnSeekBarChangeListener(this);
        widthSeek = findViewById(R.id.sbar_lyric_width_seek);
        widthSeek.setOnSeekBarChangeListener(this);
        fontSizeSeek = findViewById(R.id.sbar_lyric_font_size_seek);
        fontSizeSeek.setOnSeekBarChangeListener(this);
        alphaSeek = findViewById(R.id.sbar_lyric_alpha_seek);
        alphaSeek.setOnSeekBarChangeListener(this);

        colorList = findViewById(R.id.sbar_lyric_color_list);
        colorList.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Slot 0 is set to the theme color before the adapter is built from the array.
        int themeColor = ThemeManager.getInstance().getCurrentTheme().getColor();
        ActivityStatusBarLyrics.PRESET_COLORS[0] = themeColor;
        colorAdapter = new ColorSelectAdapter(this, ActivityStatusBarLyrics.PRESET_COLORS);
        colorList.setAdapter(colorAdapter);
        colorList.setHasFixedSize(true);
        colorList.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(this, 8.0F), 0));
        colorAdapter.setOnColorClickListener(ActivityStatusBarLyrics.this::onColorPicked);

        // Run last, after every view they touch has been bound.
        setEnabledState(lyricsSettings.isEnabled());
        refreshSettingsViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_bar_lyrics;
    }
}
