/*
 * Shows one music set's contents in a screen built from three fragments: the album list in the
 * main container and two playback-control fragments in the banner slots, under a sliding-up panel.
 * The set arrives as a parcelable extra written by start, is read in initData and is handed to the
 * list fragment. Events carrying an equal set close the screen, and back first collapses the
 * panel.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import app.model.MusicSetHolder;

import theme.ColorTheme;

import ui.dialogs.BaseMusicFragment;

import media.video.music.musicplayer.R;

import app.fragment.AlbumMusicFragment;
import app.fragment.MainControlFragment2;
import app.fragment.PlayControlsFragment;

import app.music.util.ViewBinder;

import app.theme.DownloadableTheme;

public class ActivityAlbumMusic extends BaseActivity {

    private RecyclerLocationView locationView;
    private SlidingUpPanelLayout slidingPanel;
    private MusicSet musicSet;

    private void bindLocationView() {
        // Lets the fragment currently in the main container decide about the location view; while
        // no fragment is there, the view is kept from showing.
        BaseMusicFragment fragment = (BaseMusicFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment != null) {
            fragment.hideLocationView(locationView);
        } else {
            locationView.setAllowShown(false);
        }
    }

    /**
     * These extra keys must match the ones read in initData and initView; the banner flag
     * defaults to true when absent.
     */
    public static void start(Context context, MusicSet musicSet, boolean showBanner) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        intent.putExtra("KEY_SHOW_BANNER_AD", showBanner);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    @Override protected boolean initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        // Without a music set this returns true at once and super.initData is skipped; with one,
        // the result is whatever super returns.
        return musicSet == null || super.initData(savedInstanceState);
    }

    @Override public void onDataChanged(Object event) {
        super.onDataChanged(event);
        // Closes the screen when a MusicSetHolder event refers to a set equal to the one shown;
        // any other event only reaches super.
        if (event instanceof MusicSetHolder && musicSet.equals(((MusicSetHolder) event).getMusicSet())) {
            finish();
        }
    }


    @Override protected int resolveThemeColor(ColorTheme colorTheme) {
        return ((DownloadableTheme) colorTheme).getShadowColor();
    }

    /**
     * Posted so the lookup runs on a later message, after the fragment transaction committed in
     * initView has had a chance to run.
     */
    @Override public void onLocationChanged() {
        rootView.post(this::bindLocationView);
    }

    @Override
    public void onBackPressed() {
        // A true result from collapsePanel consumes the back press, so the first press folds the
        // panel and only a later one leaves.
        if (slidingPanel.collapsePanel()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ViewBinder.findAndBindViews(rootView, R.id.main_fragment_container);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        locationView.setCollapsedAppBar(true);
        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new com.prisario.music.view.panel.PanelSlideCallback(slidingPanel));
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, and replacing them again would discard the restored instances.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_fragment_container, AlbumMusicFragment.newInstance(musicSet), AlbumMusicFragment.class.getSimpleName());
            transaction.replace(R.id.main_fragment_banner, MainControlFragment2.newInstance(), MainControlFragment2.class.getSimpleName());
            transaction.replace(R.id.main_fragment_banner_2, PlayControlsFragment.newInstance(), PlayControlsFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
        }
        // The banner flag defaults to true, so the ad layout is hidden only when start passed
        // false; a layout without that view is left alone.
        if (!getIntent().getBooleanExtra("KEY_SHOW_BANNER_AD", true)) {
            View adv = findViewById(R.id.main_adv_banner_layout);
            if (adv != null) adv.setVisibility(View.GONE);
        }
    }
}
