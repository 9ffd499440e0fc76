/*
 * Shows a pager of picture themes handed over by start, lets the user download a network theme or
 * apply a ready one, and then closes. start stores the list in PendingIntentFlags and passes only
 * the start index, and initView takes the list back, builds the pager and registers
 * downloadListener, which onDestroy unregisters. Each page change goes through onPageSelected,
 * which sets selectedTheme; the download callbacks, both buttons and the screen tint all read that
 * field. A ViewFlipper shows one of three panels: child 0 with the use button, child 1 with the
 * in-use label, and child 2 with the download text and progress bar. Applying runs prepare on a
 * background executor, then returns to the UI thread to switch the global theme and finish.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import app.image.transform.MusicImageLoader;
import app.music.util.MainActivityIntents;
import app.theme.DownloadableTheme;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.image.SkinImageView;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.NoScrollLoopViewPager;
import com.prisario.music.view.ThemeViewPagerContainer;
import com.prisario.music.view.viewpager.LoopViewPager;

import theme.ColorTheme;
import skin.ThemeColors;
import theme.ThemeManager;

import util.App;
import util.DensityUtil;
import util.DrawableUtil;
import util.ListUtil;
import util.ObjectUtils;
import util.PendingIntentFlags;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ColorUtil;
import util.ViewUtil;

import app.image.transform.MusicImageLoader;

import media.video.music.musicplayer.R;

import download.DownloadListener;
import download.DownloadRegistry;

import executor.BackgroundExecutor;

import pager.ThemeSwitchListener;

import intent.IntentParser;

import ui.adapter.ThemeSelectAdapter;

import download.DownloadStateHelper;

import task.TaskQueue;

import java.util.List;

public class ActivityThemeSelect extends BaseActivity implements LoopViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Holds the theme list once initView sets it; onPageSelected, applyThemeAndFinish and
     * onSaveInstanceState all read it through getThemes.
     */
    private ThemeSelectAdapter themeAdapter;

    private SkinImageView skinImage;

    private ViewFlipper viewFlipper;

    private TextView usingNowTextView;
    private TextView useThemeTextView;
    private TextView downloadTextView;
    private ProgressBar downloadProgressBar;
    private NoScrollLoopViewPager viewPager;
    /**
     * Theme on the current page, and null until initView picks one. The download callbacks and
     * onClick act only on this theme.
     */
    private PictureColorTheme selectedTheme;

    private ThemeSwitchListener themeSwitchListener;

    /**
     * A single listener serves every download. Each callback compares its key with selectedTheme's
     * path, so progress from a theme the user has paged away from is ignored.
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(String key, long progress, long total) {
            if (selectedTheme == null || !ObjectUtils.isEqual(selectedTheme.getPath(), key)) {
                return;
            }
            viewFlipper.setDisplayedChild(2);
            // Float division keeps the fraction before scaling. For example, 512 of 2048 bytes
            // gives 0.25 * 100 = 25 percent.
            int d = (int) ((progress / (float) total) * 100f);
            downloadTextView.setText(d + "%");
            downloadProgressBar.setProgress(d);
        }

        @Override
        public void onStart(String key) {
            if (selectedTheme == null || !ObjectUtils.isEqual(selectedTheme.getPath(), key)) {
                return;
            }

            viewFlipper.setDisplayedChild(2);
            // Paging stays locked while the download runs, and onFinish unlocks it.
            viewPager.setNoScroll(true);
            downloadTextView.setText("0%");
            downloadProgressBar.setProgress(0);
        }

        @Override
        public void onFinish(String key, int state) {
            if (selectedTheme == null || !ObjectUtils.isEqual(selectedTheme.getPath(), key)) {
                return;
            }

            viewPager.setNoScroll(false);
            // States 0 and 1 show the succeed or failed toast and recompute the panel. Any other
            // state goes to showDownloadError instead.
            if (state == 0 || state == 1) {
                ToastUtil.show(ActivityThemeSelect.this, state == 0 ? R.string.download_succeed : R.string.download_failed);
                updateViewState(selectedTheme);
            } else {
                MainActivityIntents.showDownloadError(ActivityThemeSelect.this);
            }
        }
    };

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Commits the adapter's pending color changes only when ThemeColors.hasChanges reports some,
     * then switches the global theme and closes the screen.
     */
    private void applyThemeAndFinish(PictureColorTheme theme) {
        if (ThemeColors.hasChanges(themeAdapter.getThemes())) {
            themeAdapter.applyChanges();
        }
        ThemeManager.getInstance().changeTheme(theme);
        finish();
    }


    /**
     * Called off the UI thread from onClick. If prepare returns false, only a failure toast
     * appears and the screen stays open; otherwise applying is posted back to the UI thread.
     */
    private void checkAndApplyTheme(PictureColorTheme theme) {
        if (!theme.prepare(App.getInstance().getContext())) {
            ToastUtil.show(this, R.string.failed);
        } else {
            runOnUiThread(() -> applyThemeAndFinish(theme));
        }
    }

    /**
     * The theme list goes through PendingIntentFlags rather than the Intent, and only the index
     * travels as an extra. initView reads the list back under KEY_THEME_LIST.
     */
    public static void start(Activity activity, List<PictureColorTheme> themeList, int selectIndex) {
        // The list is stored under KEY_THEME_LIST in PendingIntentFlags, so the Intent carries
        // only the index.
        Intent intent = new Intent(activity, ActivityThemeSelect.class);
        PendingIntentFlags.put(ActivityThemeSelect.KEY_THEME_LIST, themeList);
        intent.putExtra(KEY_SELECT_INDEX, selectIndex);
        activity.startActivity(intent);
    }

    private void updateButtonStyle(ColorTheme theme, TextView view) {
        // A 24dp corner radius is converted to pixels for the rounded state drawable filled with
        // the theme color. The text colors come from white and the theme's secondary color.
        int c = DensityUtil.dp2px(this, 24f);
        ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(theme.getThemeColor(), 452984831, c));
        view.setTextColor(ColorUtil.createColorStateList(0xFFFFFFFF, theme.getSecondaryColor()));
    }

    private void updateViewState(DownloadableTheme theme) {
        ColorTheme cur = ThemeManager.getInstance().getCurrentTheme();
        // The in-use panel (child 1) is shown only when this theme equals the current one and the
        // current one is not transient. Otherwise a network theme whose download state is not 3
        // gets the download panel, and every other theme gets the use button. For example, a
        // network theme in state 3 that is not current shows child 0.
        if (cur.isTransient() || !ObjectUtils.isEqual(theme, cur)) {
            if (theme.getType() == PictureColorTheme.TYPE_NETWORK
                && DownloadStateHelper.getState(theme.getPath()) != 3) {
                downloadTextView.setText(R.string.download);
                updateButtonStyle(theme, downloadTextView);
                downloadProgressBar.setProgress(0);
                viewFlipper.setDisplayedChild(2);
            } else {
                viewFlipper.setDisplayedChild(0);
                updateButtonStyle(theme, useThemeTextView);
            }
        } else {
            viewFlipper.setDisplayedChild(1);
            updateButtonStyle(theme, usingNowTextView);
        }
    }

    @Override
    public void onPageSelected(int position, boolean byTouch) {
        List<PictureColorTheme> themes = themeAdapter.getThemes();
        // Positions outside the adapter's list are ignored, leaving selectedTheme unchanged.
        if (!ListUtil.isOutOfRange(themes, position)) {
            selectedTheme = themes.get(position);
            updateViewState(selectedTheme);
            // The preview source can be a Drawable or a resource id. Anything else is loaded by
            // its string form, with default_pic_v as the fallback picture.
            Object path = selectedTheme.getDisplayPath();
            if (path instanceof Drawable) {
                MusicImageLoader.loadDrawable(skinImage, (Drawable) path);
            } else if (path instanceof Integer) {
                MusicImageLoader.loadResource(skinImage, (Integer) path);
            } else {
                MusicImageLoader.loadImage(skinImage, path.toString(), R.drawable.default_pic_v);
            }
            // Tints the screen with the previewed theme rather than the global one.
            onThemeChanged(selectedTheme);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Looks up the pending list again with the same flag as initView and discards the result.
        PendingIntentFlags.get(KEY_THEME_LIST, true);
    }

    @Override
    public void onThemeChanged(ColorTheme theme) {
        // Ignores the theme passed in and tints with selectedTheme, so the screen keeps the
        // previewed colors. Nothing happens before a theme is selected.
        if (selectedTheme != null) {
            super.onThemeChanged(selectedTheme);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        // Views tagged "applyButton" get the rounded button style; all other views fall through to
        // the base handling.
        if ("applyButton".equals(tag)) {
            updateButtonStyle(theme, (TextView) view);
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_select;
    }

    @Override
    protected void initView(View view, Bundle b) {
        // The list comes from start or from onSaveInstanceState. If it is missing or empty, the
        // activity finishes at once and skips the rest of the setup.
        List<PictureColorTheme> themeList = (List<PictureColorTheme>) PendingIntentFlags.get(KEY_THEME_LIST, true);
        if (themeList == null || themeList.isEmpty()) {
            finish();
            return;
        }
        ColorTheme cur = ThemeManager.getInstance().getCurrentTheme();
        // A theme equal to the current one gets the current theme's color as its default color.
        for (PictureColorTheme theme : themeList) {
            if (cur != null && cur.equals(theme)) {
                theme.setDefaultColor(cur.getThemeColor());
            }
        }
        // The modulo wraps the saved index into range. For example, index 7 with 5 themes selects
        // index 2.
        int selectIndex = IntentParser.getExtras(getIntent()).getInt(KEY_SELECT_INDEX, 0) % themeList.size();
        selectedTheme = themeList.get(selectIndex);

        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setTitle(R.string.theme);

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);

        useThemeTextView = findViewById(R.id.use_theme);
        useThemeTextView.setOnClickListener(this);
        downloadTextView = findViewById(R.id.download_text_view);
        downloadTextView.setOnClickListener(this);
        downloadProgressBar = findViewById(R.id.download_progress_bar);
        downloadProgressBar.setMax(100);
        usingNowTextView = findViewById(R.id.using_now);
        skinImage = findViewById(R.id.skin_image);

        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setScrollODirectionRatio(0.5f);
        viewPager.setOffscreenPageLimit(2);
        themeSwitchListener = new ThemeSwitchListener();
        viewPager.setPageTransformer(false, themeSwitchListener);
        // The page jump, the first onPageSelected call and the color-processor hookup are queued
        // through runTask. The body calls themeAdapter, which is assigned only further down in
        // initView.
        runTask(new TaskQueue.UpdateSelectedIndexTask("updateSelectedIndex") {
            @Override
            public void run() {
                viewPager.setCurrentItem(selectIndex, false);
                onPageSelected(selectIndex, false);
                themeAdapter.applyColorProcessor(themeSwitchListener);
            }
        }, true);

        themeAdapter = new ThemeSelectAdapter(this);
        themeAdapter.setThemes(themeList);
        viewPager.setAdapter(themeAdapter);
        // Page changes reach onPageSelected through this listener, which keeps selectedTheme and
        // the panels in step with the pager.
        viewPager.addOnPageChangeListener(this);
        ((ThemeViewPagerContainer) findViewById(R.id.viewpager_parent)).setTouchProxyView(viewPager);

        // Stays registered for the activity's lifetime; onDestroy unregisters it.
        DownloadRegistry.register(downloadListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.use_theme) {
            // Copies the selection so the background task applies the theme shown at click time,
            // even if the user pages away meanwhile.
            final PictureColorTheme prepareTheme = selectedTheme;
            if (prepareTheme == null) {
                return;
            }
            ColorTheme cur = ThemeManager.getInstance().getCurrentTheme();
            // A click does nothing when this theme is already current and the current theme is not
            // transient.
            if (cur.isTransient() || !ObjectUtils.isEqual(prepareTheme, cur)) {
                BackgroundExecutor.getExecutor().execute(() -> checkAndApplyTheme(prepareTheme));
            }
        } else if (v.getId() == R.id.download_text_view) {
            final PictureColorTheme theme = selectedTheme;
            if (theme == null) {
                return;
            }
            // Only network themes start a download. The button background is cleared and the
            // progress bar is tinted with the theme color before the download begins.
            if (theme.getType() == PictureColorTheme.TYPE_NETWORK) {
                downloadTextView.setBackground(null);
                downloadProgressBar.setProgressTintList(ColorStateList.valueOf(theme.getThemeColor()));
                DownloadStateHelper.download(theme.getPath(), downloadListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks from touching this activity's views after it is destroyed.
        DownloadRegistry.unregister(downloadListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is put back because initView takes it from PendingIntentFlags again when the
        // activity is recreated.
        List<PictureColorTheme> themeList = themeAdapter.getThemes();
        if (themeList != null) {
            PendingIntentFlags.put(KEY_THEME_LIST, themeList);
        }
    }

    private static final String KEY_THEME_LIST = "KEY_THEME_LIST";

    private static final String KEY_SELECT_INDEX = "KEY_SELECT_INDEX";
}
