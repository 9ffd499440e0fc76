package com.prisario.music.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.entity.Music;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import app.dialog.ArtworkDialog;
import app.music.util.RingtoneHelper;
import executor.BackgroundExecutor;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import theme.ColorTheme;
import theme.NativeAdListener;
import task.TaskManager;
import theme.ThemeManager;
import ui.dialogs.MusicListener;

/**
 * Base of every screen: builds the content from getLayoutId(), hands it to initView, skins it
 * with the current theme and follows theme and data changes from AudioController, and loads data
 * off the main thread (loadData -> loadInBackground -> onLoadFinished).
 */
public abstract class BaseActivity extends BMusicActivity implements MusicListener, NativeAdListener {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected View rootView;
    /** The theme background behind the content; hidden unless a screen shows it. */
    protected ImageView backgroundView;
    protected boolean isLandscape;
    private FrameLayout frameView;
    private int orientation;
    private TaskManager taskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The theme background reaches under the status bar; layouts keep a status_bar_space.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(0);
        // true means the screen has nothing to show (or handled the start itself).
        if (initData(savedInstanceState)) {
            finish();
            return;
        }
        frameView = new FrameLayout(this);
        backgroundView = new ImageView(this);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameView.addView(backgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frameView);
        initBackground();
        createContentView(savedInstanceState);
        AudioController.getInstance().addListener(this);
    }

    private void createContentView(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), frameView, false);
        frameView.addView(rootView);
        if (hasToolbar()) {
            View toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar instanceof Toolbar) {
                ((Toolbar) toolbar).setNavigationOnClickListener(v -> onBackPressed());
            }
        }
        initView(rootView, savedInstanceState);
        applyTheme();
    }

    /** Skins the new content with the current theme. */
    protected void applyTheme() {
        if (isThemeEnabled()) {
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
        }
    }

    protected boolean isThemeEnabled() {
        return true;
    }

    /** Whether the base takes care of the toolbar (navigation goes back). */
    protected boolean hasToolbar() {
        return true;
    }

    /** Builds the content again, e.g. for a layout that depends on the orientation. */
    protected void reloadContentView(Bundle savedInstanceState) {
        if (rootView != null) {
            frameView.removeView(rootView);
            createContentView(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        AudioController.getInstance().removeListener(this);
        handler.removeCallbacksAndMessages(null);
        if (taskManager != null) {
            taskManager.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            onOrientationChanged(true);
        }
    }

    protected abstract int getLayoutId();

    /** Reads the intent before the content is built; true stops the start (the screen closes). */
    protected boolean initData(Bundle savedInstanceState) {
        return false;
    }

    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    protected void initBackground() {
        backgroundView.setVisibility(View.GONE);
    }

    protected void onOrientationChanged(boolean changeUI) {
    }

    /** The colour behind the status bar (the layout's status_bar_space) over the theme background. */
    protected int resolveThemeColor(ColorTheme theme) {
        return 0;
    }

    /** The mask laid over the background view. */
    protected int getMaskColor(ColorTheme theme) {
        return 0;
    }

    /** Skins the screen with the theme: on start and on a change from the provider (AudioController listener). */
    @Override
    public void applyTheme(ColorTheme theme) {
        onThemeChanged(theme);
    }

    /** Re-skins the screen; called on start and on every theme change. */
    public void onThemeChanged(ColorTheme theme) {
        if (rootView == null || theme == null) {
            return;
        }
        if (backgroundView.getVisibility() == View.VISIBLE) {
            backgroundView.setBackground(theme.getBackgroundDrawable());
            backgroundView.setImageDrawable(new ColorDrawable(getMaskColor(theme)));
        }
        View statusBarSpace = rootView.findViewById(R.id.status_bar_space);
        if (statusBarSpace != null) {
            statusBarSpace.setBackgroundColor(resolveThemeColor(theme));
        }
        ThemeManager.getInstance().applyTheme(rootView, theme, this);
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        return false;
    }

    /** A fragment's view was created: the location view may need to follow it. */
    public void onFragmentViewCreated() {
        refreshLocationView();
    }

    public void refreshLocationView() {
    }

    /** The shown list moved (a fragment scrolled or switched). */
    public void onLocationChanged() {
    }

    public void expandPanel() {
        View panel = findViewById(R.id.main_sliding_up_panel);
        if (panel instanceof SlidingUpPanelLayout) {
            ((SlidingUpPanelLayout) panel).expandPanel();
        }
    }

    /**
     * The gallery pick and crop that ArtworkDialog starts come back to its host screen, as does the
     * write-settings page that a ringtone request opens (19263).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArtworkDialog.handleActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 19263) {
            RingtoneHelper.onWriteSettingsResult();
        }
    }

    /** Hands an event to every screen and fragment (their onDataChanged). */
    public void dispatchEvent(Object event) {
        AudioController.getInstance().dispatchEvent(event);
    }

    /** Runs the task on the main thread soon; replace drops a pending task of the same name. */
    protected void runTask(TaskManager.NamedTask task, boolean replace) {
        if (taskManager == null) {
            taskManager = new TaskManager();
        }
        taskManager.post(task, replace);
    }

    public void reloadData() {
        loadData(null);
    }

    protected void loadData(Object arg) {
        executeLoad(arg);
    }

    /** Runs loadInBackground on a worker, then onLoadFinished on the main thread. */
    protected void executeLoad(final Object arg) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadInBackground(arg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            onLoadFinished(arg, result);
                        }
                    }
                });
            }
        });
    }

    protected Object loadInBackground(Object arg) {
        return null;
    }

    protected void onLoadFinished(Object arg, Object result) {
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    @Override
    public void onPlayingChanged(boolean playing) {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onUpdate() {
    }
}
