/*
 * Shows the theme gallery as tabs over a ViewPager fed by ThemePagerAdapter, filled with theme
 * categories requested from the OnlineThemeProvider that ThemeManager holds. Tapping a real theme
 * opens ActivityThemeSelect at that theme's index, while the null entry starts a custom-picture
 * flow: gallery pick (request 1), then crop (request 2), then a PictureColorTheme is built and
 * prepared on a background thread and applied on the UI thread. The adapter's highlighted theme is
 * kept in step with ThemeManager through onThemeChanged, deleteTheme and the crop result, and the
 * category list is reloaded whenever a ThemeChangeEvent arrives.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.crop.ImageCrop;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;

import app.music.util.AdHelper;

import ui.adapter.ThemePagerAdapter;

import data.BackgroundTask;

import download.DownloadRegistry;

import app.image.transform.MusicImageLoader;

import listener.OnItemClickListener;

import media.video.music.musicplayer.R;

import request.Result;
import task.ResultCallback;

import theme.ColorTheme;
import theme.ThemeManager;

import app.theme.OnlineThemeProvider;
import app.theme.ThemeCategory;
import app.theme.ThemeChangeEvent;

import util.DebugConfig;
import util.ObjectUtils;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import java.util.List;

/**
 * 主题皮肤
 */
public class ActivityTheme extends BaseActivity {

    /**
     * Created in initView and used by the click, result and theme callbacks below, which therefore
     * assume initView has already run.
     */
    private ThemePagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.theme);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        adapter = new ThemePagerAdapter(this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Seeds the highlighted theme before loading; the cast assumes the current theme is a
        // PictureColorTheme and throws ClassCastException otherwise.
        adapter.setCurrentTheme((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme());
        adapter.setThemeClickListener(itemClickListener);
        // Categories arrive later through the callback in loadThemes, which fills the adapter's
        // groups.
        loadThemes();
        // The interstitial is shown only on a fresh start, not when the activity is recreated with
        // saved state, such as after rotation.
        if (savedInstanceState == null) AdHelper.showFeaturesInterstitial(this, false);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onOrientationChanged(boolean changeUI) {
        super.onOrientationChanged(changeUI);
        if (tabLayout != null) {
            // Re-selects the tab for the current page once tabLayout has finished its next layout
            // pass, so the selection is applied against the new measurements after rotation.
            TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
            if (tab != null) ViewUtil.runOnLayout(tabLayout, tab::select);
        }
    }

    /**
     * A null theme is the entry that starts the custom-picture flow; for other themes the passed
     * position is ignored and recomputed from the adapter's full list, so ActivityThemeSelect gets
     * an index into exactly the list it receives.
     */
    private OnItemClickListener<PictureColorTheme> itemClickListener = new OnItemClickListener<PictureColorTheme>() {
        @Override
        public void onItemClick(PictureColorTheme theme, View view, int pos) {
            if (theme == null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1 is handled in onActivityResult, which then starts the crop;
                    // if the picker cannot be started, e.g. no gallery app, only a toast is shown
                    // and the error logged.
                    startActivityForResult(intent, 1, Bundle.EMPTY);
                } catch (Exception e) {
                    ToastUtil.show(ActivityTheme.this, R.string.failed);
                    DebugConfig.logError("ActivityTheme", e);
                }
            } else {
                List<PictureColorTheme> themes = adapter.getThemes();
                pos = themes.indexOf(theme);
                // indexOf returns -1 when the theme is not in the list, in which case nothing
                // opens.
                if (pos >= 0) ActivityThemeSelect.start(ActivityTheme.this, themes, pos);
            }
        }
    };

    /**
     * The provider is cast to OnlineThemeProvider, so ThemeManager must hold one. Only result code
     * 1 updates the adapter; any other code leaves the current groups as they are.
     */
    private void loadThemes() {
        ((OnlineThemeProvider) ThemeManager.getInstance().getThemeProvider()).requestThemes(this, false, new ResultCallback<List<ThemeCategory>>() {
            @Override
            public void onResult(Result<List<ThemeCategory>> result) {
                if (result.getCode() == 1) {
                    List<ThemeCategory> data = result.getData();
                    adapter.setGroups(data);
                }
            }
        });
    }

    @Override
    public void onDataChanged(Object obj) {
        super.onDataChanged(obj);
        // ThemeChangeEvent is the event type ActivityThemeEdit dispatches after saving an edit, so
        // the gallery reloads to show the updated theme.
        if (obj instanceof ThemeChangeEvent) {
            loadThemes();
        }
    }

    /**
     * Crops the picked image to a square (aspect height:height) capped at screen size; e.g. on a
     * 1080x2340 screen the output is at most 1080x2340 and setMaxBitmapSize gets 2340. The result
     * returns under request code 2.
     */
    private void startCrop(Intent data) {
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        ImageCrop.Options options = new ImageCrop.Options();
        options.setMaxBitmapSize(height);
        ImageCrop.of(data.getData(), Uri.fromFile(MusicImageLoader.getCropOutputFile())).withMaxResultSize(width, height).withAspectRatio(height, height).withOptions(options)
                .start(this, 2);
    }

    /**
     * Checks the type of the theme that was current before the switch, not of last; for type 99
     * nothing happens here because prepareTheme already handed last to applyThemeAsync.
     */
    private void applyTheme(ColorTheme colorTheme, PictureColorTheme last) {
        if (colorTheme.getType() != 99) {
            ThemeManager.getInstance().changeTheme(last);
            adapter.setCurrentTheme(last);
        }
    }

    /**
     * Runs on a background thread, as started from deleteTheme. When the current theme is type 99
     * the provider applies last asynchronously; otherwise last.prepare must succeed, or a toast is
     * shown and the switch is abandoned. Both remaining paths then run applyTheme on the UI
     * thread.
     */
    private void prepareTheme(ColorTheme colorTheme, PictureColorTheme last) {
        if (colorTheme.getType() == 99) {
            OnlineThemeProvider.getInstance().applyThemeAsync(true, this, last);
        } else if (!last.prepare(this)) {
            ToastUtil.show(this, R.string.failed);
            return;
        }
        runOnUiThread(() -> applyTheme(colorTheme, last));
    }

    /**
     * Removes the theme from both the adapter and the provider first; only if it was the
     * highlighted theme does the screen fall back to the provider's default theme.
     */
    public void deleteTheme(PictureColorTheme colorTheme) {
        adapter.removeTheme(colorTheme);
        OnlineThemeProvider.removeTheme(colorTheme);
        if (ObjectUtils.isEqual(colorTheme, adapter.getCurrentTheme())) {
            PictureColorTheme theme = OnlineThemeProvider.defaultTheme();
            ColorTheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            // Carries a customized accent over: if the current theme color differs from its
            // default, the fallback theme adopts it as its default color.
            if (currentTheme.getDefaultThemeColor() != currentTheme.getThemeColor()) {
                theme.setDefaultColor(currentTheme.getThemeColor());
            }
            // prepare may be slow, so it runs off the UI thread; prepareTheme posts the actual
            // switch back.
            BackgroundTask.execute(() -> {
                prepareTheme(currentTheme, theme);
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    runOnUiThread(() -> startCrop(data));
                }
            }
        } else if (requestCode == 2) {
            // The crop result is used without checking resultCode; a crop returning no data just
            // returns, and a missing output path shows skin_result_null from the background task.
            if (data == null) return;
            Uri uri = ImageCrop.getOutput(data);
            final String imagePath = (uri != null) ? uri.getPath() : null;
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (imagePath == null) {
                        ToastUtil.show(getApplicationContext(), R.string.skin_result_null);
                        return;
                    }
                    ColorTheme colorTheme = ThemeManager.getInstance().getCurrentTheme();
                    // Item id 100 marks a theme built from a cropped picture, the same id
                    // ActivityThemeEdit assigns when a picture is chosen; the cropped path is
                    // passed as both paths.
                    PictureColorTheme newTheme = new PictureColorTheme(100, colorTheme.getThemeColor(), imagePath, imagePath);
                    // Keeps the user's color if it differs from the current theme's default,
                    // otherwise falls back to the fixed color literal, which is also set as the
                    // primary color.
                    newTheme.setDefaultColor(colorTheme.getThemeColor() != colorTheme.getDefaultThemeColor() ? colorTheme.getThemeColor() : 0xFF18D35C);
                    newTheme.setPrimaryColor(0xFF18D35C);
                    // prepare runs here on the background thread; on failure the theme is neither
                    // applied nor stored.
                    if (!newTheme.prepare(ActivityTheme.this)) {
                        ToastUtil.show(getApplicationContext(), R.string.failed);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ThemeManager.getInstance().changeTheme(newTheme);
                            // ThemeManager gets newTheme itself, while the adapter and provider
                            // store a local-type copy that also becomes the highlighted entry.
                            PictureColorTheme copy = (PictureColorTheme) newTheme.copyWith(PictureColorTheme.TYPE_LOCAL, false);
                            adapter.addTheme(copy);
                            adapter.setCurrentTheme(copy);
                            OnlineThemeProvider.addTheme(copy);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onThemeChanged(ColorTheme colorTheme) {
        super.onThemeChanged(colorTheme);
        // Keeps the highlighted entry in step with whatever ThemeManager applies; the cast again
        // assumes a PictureColorTheme.
        adapter.setCurrentTheme((PictureColorTheme) colorTheme);
    }

    @Override
    protected void onDestroy() {
        ((OnlineThemeProvider) ThemeManager.getInstance().getThemeProvider()).clearLoadCache(this);
        // Clears the provider's load cache tied to this activity and the download registry before
        // the base teardown.
        DownloadRegistry.clear();
        super.onDestroy();
    }
}
