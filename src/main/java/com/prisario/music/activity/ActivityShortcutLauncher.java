/*
 * Handles launcher shortcut and widget intents. Shuffle and play are handled at once and the
 * screen closes. Search, recently added or a music set passed as JSON opens a fragment above a
 * sliding player panel. For a stored set, existence is checked in the background, and the screen
 * closes with a toast if it is gone. onNewIntent sends later intents through the same handleIntent
 * path.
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
import com.prisario.music.view.panel.PanelSlideCallback;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import util.ToastUtil;

import ui.dialogs.BaseMusicFragment;

import media.video.music.musicplayer.R;

import app.fragment.AlbumMusicFragment;
import app.fragment.MainControlFragment2;
import app.fragment.PlayControlsFragment;
import app.fragment.SearchFragment;

import app.theme.DownloadableTheme;

import theme.ColorTheme;

import data.MusicLibrary;

import app.music.util.MusicSetUtil;
import app.music.util.ViewBinder;

import playback.control.AudioController;

import base.BaseFragment;

public class ActivityShortcutLauncher extends BaseActivity {

    private SlidingUpPanelLayout slidingPanel;
    private RecyclerLocationView locationView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    /**
     * A MusicSet item asks the library whether that set still exists. Other items fall back to the
     * base loader.
     */
    @Override
    protected Object loadInBackground(Object object) {
        if (object instanceof MusicSet) {
            return MusicLibrary.getInstance().isMusicSetExist((MusicSet) object);
        } else {
            return super.loadInBackground(object);
        }
    }

    @Override
    protected void onLoadFinished(Object item, Object result) {
        // Closes with a toast only when the existence check returns false. Any other result goes
        // straight to the base handling.
        if (item instanceof MusicSet && result instanceof Boolean && !(boolean) result) {
            ToastUtil.show(this, R.string.playlist_not_exit);
            finish();
        }
        super.onLoadFinished(item, result);
    }

    @Override
    protected int resolveThemeColor(ColorTheme theme) {
        DownloadableTheme themes = (DownloadableTheme) theme;
        return themes.getShadowColor();
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        String action = getIntent().getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().setMusicSetList(MusicSetUtil.createSongsSet(this), null);
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
        } else {
            return super.initData(savedInstanceState);
        }
        finish();
        return true;
    }

    /**
     * The fragment's simple class name becomes its tag. commitAllowingStateLoss lets this run even
     * after state has been saved, such as from onNewIntent.
     */
    public void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        String name = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment, name);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void refreshLocationView() {
        // Posted to the handler rather than run inline. If the container holds no fragment, the
        // location view is simply kept hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseMusicFragment fragment = (BaseMusicFragment)
                        getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.hideLocationView(locationView);
                } else {
                    locationView.setAllowShown(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press first tries to collapse the player panel; normal back handling runs only
        // when collapsePanel returns false.
        if (slidingPanel.collapsePanel()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ViewBinder.findAndBindViews(view, R.id.main_fragment_container);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new PanelSlideCallback(slidingPanel));

        // On recreation the fragment manager restores the fragments, so banners and the intent are
        // handled only the first time. Search shows no player banners.
        if (savedInstanceState == null) {
            if (!"com.prisario.music.ACTION_SEARCH".equals(getIntent().getAction())) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_banner, MainControlFragment2.newInstance(), MainControlFragment2.class.getSimpleName())
                        .replace(R.id.main_fragment_banner_2, PlayControlsFragment.newInstance(), PlayControlsFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
            handleIntent(getIntent());
        }
        // Runs on every creation so the location view matches whichever fragment is shown.
        refreshLocationView();
    }

    /**
     * Shuffle and play are repeated here for intents that arrive through onNewIntent, where
     * initData does not run.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().setMusicSetList(MusicSetUtil.createSongsSet(this), null);
            finish();
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
            finish();
        } else {
            BaseMusicFragment fragment = null;
            if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
                fragment = SearchFragment.newInstance();
            } else if ("com.prisario.music.ACTION_RECENT_ADDED".equals(action)) {
                fragment = AlbumMusicFragment.newInstance(MusicSetUtil.createRecentAddedSet(this));
            } else {
                String type = intent.getStringExtra("extra_type");
                String data = intent.getStringExtra("extra_data");
                MusicSet set = null;
                if ("music_set".equals(type)) {
                    set = MusicSetUtil.musicSetFromJson(data);
                    // Only sets with id above 1 are checked for existence. The fragment still
                    // opens right away, and loadData's result may close the screen afterwards.
                    if (set != null && set.getId() > 1) {
                        loadData(set);
                    }
                }
                // Falls back to the recently added set when the extra is not a music set or its
                // JSON cannot be parsed.
                fragment = AlbumMusicFragment.newInstance(set == null ? MusicSetUtil.createRecentAddedSet(this) : set);
            }
            replaceFragment(fragment, false);
        }
    }

    /**
     * The type and data extras are read by handleIntent; "music_set" expects data to be a set in
     * JSON form.
     */
    public static void startWithExtras(Context context, String type, String data) {
        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }
}
