/*
 * Shows the library and side-menu fragments under a sliding-up panel and a drawer, with two banner
 * slots and, on first run, a guide fragment over everything. The starting intent and each one from
 * onNewIntent go to AdHelper and ShortcutUtil, and the starting one gets there before the content
 * is built. Back follows a fixed order: the guide first, then the drawer, then the panel, and only
 * after those the exit interstitial before finish. A RESULT_OK from request 21 rebuilds the
 * screen.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.panel.PanelSlideCallback;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import app.dialog.ResumePlayDialog;
import app.dialog.SkinDialog;
import app.fragment.GuideFragment;
import app.fragment.LibraryFragment;
import app.fragment.SlidingMenuFragment;
import app.music.util.AdHelper;
import app.music.util.AppPreferences;
import app.music.util.ShortcutUtil;
import app.ui2.UiHelper;
import media.video.music.musicplayer.R;

/**
 * The launcher: the library with the mini player in a sliding-up panel, the side drawer, and the
 * first-run guide on top. Also opens what other apps, shortcuts and widgets hand it.
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawerLayout;
    private SlidingUpPanelLayout slidingPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // BaseActivity.onCreate calls this before any view exists; super returns false, so the
        // screen is still built.
        AdHelper.handleHideEnterAd(getIntent());
        AdHelper.handleViewIntent(getIntent());
        return super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        drawerLayout = findViewById(R.id.drawer_layout);
        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new PanelSlideCallback(slidingPanel));
        // Only on a fresh start: after recreation the fragment manager restores these fragments
        // itself, and the guide, resume dialog and shortcut handling do not run again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName())
                    .replace(R.id.main_menu_container, new SlidingMenuFragment(), SlidingMenuFragment.class.getSimpleName())
                    .commit();
            UiHelper.replaceFragments(this, R.id.main_fragment_banner, R.id.main_fragment_banner_2);
            // The guide wins over the resume dialog. The dialog also needs a start not matched as
            // a shortcut, the resume_play_dialog preference (true when unset), and a first saved
            // progress entry other than -1.
            if (AppPreferences.getInstance().isGuide()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_guide_container, new GuideFragment(), GuideFragment.class.getSimpleName())
                        .commit();
            } else if (!ShortcutUtil.isActionMatched(getIntent()) && AppPreferences.getInstance().getBoolean("resume_play_dialog", true)
                    && AppPreferences.getInstance().getMusicProgress()[0] != -1) {
                // The last session's song can be played on from where it stopped.
                ResumePlayDialog.newInstance().show(getSupportFragmentManager(), null);
            }
            ShortcutUtil.handleShortcutIntent(this, getIntent(), false);
        }
        // These run on every creation, recreations included.
        ShortcutUtil.refreshShortcuts(this);
        AdHelper.initAds(this);
        AdHelper.initAdsForActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent rather than the one that first started
        // the screen.
        setIntent(intent);
        AdHelper.handleViewIntent(intent);
        ShortcutUtil.handleShortcutIntent(this, intent, false);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void onPlaylistTabSelected() {
        AdHelper.showPendingAd(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen (request 21) changed how screens look: build this one again.
        if (requestCode == 21 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        // Non-null only while the guide added at first run is still shown.
        Fragment guide = getSupportFragmentManager().findFragmentById(R.id.main_guide_container);
        if (guide != null) {
            // commitAllowingStateLoss lets the removal go through even if the state was already
            // saved.
            getSupportFragmentManager().beginTransaction().remove(guide).commitAllowingStateLoss();
            // Clears the flag so a later fresh start no longer adds the guide.
            AppPreferences.getInstance().setGuide(false);
            // After the guide, the quick skin picker is offered once.
            if (AppPreferences.getInstance().isThemeSelectDialogEnable()) {
                AppPreferences.getInstance().setThemeSelectDialogEnable(false);
                new SkinDialog().show(getSupportFragmentManager(), null);
            }
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!slidingPanel.collapsePanel()) {
            AdHelper.showExitInterstitial(this, this::finish);
        }
    }
}
