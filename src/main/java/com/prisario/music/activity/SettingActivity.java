/*
 * Wires the switch rows of the setting list to onPreferenceChanged, which marks the result OK and
 * reacts to three rows, and gives the other rows their dialogs or screens. The update row runs
 * BaseActivity's load pipeline: loadInBackground asks ConfigGate on a worker thread, and
 * onLoadFinished turns the answer into the row's summary. Each resume checks the overlay
 * permission for desktop lyrics again.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceDeskLrcItemView;
import com.prisario.music.view.PreferenceItemView;

import app.dialog.PlaylistLimitDialog;
import app.dialog.ReplayGainDialog;
import app.dialog.ShakeLevelDialog;
import app.model.ToggleState;
import app.permission.FloatWindowPermission;
import app.permission.PermissionAdapter;
import app.permission.ShortcutState;
import app.version.ConfigGate;

import lyric.FloatWindowManager;

import playback.control.AudioController;

import util.AndroidVersion;

import media.video.music.musicplayer.R;
import util.StatusBarUtil;

/**
 * The app's switches, each a row stored straight into the music_preference file that
 * AppPreferences reads. Any change gives RESULT_OK to the caller (MainActivity, request 21).
 */
public class SettingActivity extends BaseActivity implements PreferenceItemView.OnPreferenceChangedListener {
    private PreferenceItemView updateItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        ViewGroup list = findViewById(R.id.setting_list);
        // Only direct children of setting_list are wired; a switch row nested deeper gets no
        // listener.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof PreferenceItemView) {
                ((PreferenceItemView) list.getChildAt(i)).setOnPreferenceChangedListener(this);
            }
        }
        // Same default as AppPreferences.isLockScreen.
        ((PreferenceItemView) findViewById(R.id.setting_lock_screen)).setDefaultValue(!AndroidVersion.isAtLeastQ());
        findViewById(R.id.setting_playlist_limit).setOnClickListener(v -> PlaylistLimitDialog.newInstance().show(getSupportFragmentManager(), null));
        findViewById(R.id.setting_status_bar_lyrics).setOnClickListener(v -> ActivityStatusBarLyrics.start(this));
        findViewById(R.id.setting_replay_gain).setOnClickListener(v -> ReplayGainDialog.newInstance().show(getSupportFragmentManager(), null));
        findViewById(R.id.setting_recycle_bin).setOnClickListener(v -> ActivityDeletedMusic.start(this));
        updateItem = findViewById(R.id.setting_check_update);
        updateItem.setOnClickListener(v -> {
            // The checking text stays until onLoadFinished replaces it with the answer.
            updateItem.setSummaryOn(R.string.setting_update_checking);
            // loadData goes through executeLoad: loadInBackground on a worker, then onLoadFinished
            // on the main thread unless the screen is destroyed.
            loadData(null);
        });
    }

    /**
     * Back from the overlay settings that the desktop-lyrics row opened (request 20), the lyrics
     * show once the permission is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((PreferenceDeskLrcItemView) findViewById(R.id.setting_desk_lrc)).checkFloatPermission();
        // Passes request code 20; when the callback reports the permission granted, desktop lyrics
        // are switched on, and otherwise nothing changes.
        FloatWindowPermission.checkPermission(this, 20, granted -> {
            if (granted) {
                FloatWindowManager.getInstance().setShowDeskLrc(true);
            }
        });
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean checked) {
        // Set for any switch, turned on or off, so MainActivity rebuilds itself when this screen
        // closes; the rows below also react to the new value.
        setResult(RESULT_OK);
        if (view.getId() == R.id.setting_show_hidden_folders) {
            // The folder list and the drawer row follow the switch at once.
            AudioController.getInstance().dispatchEvent(new ToggleState(checked));
        } else if (view.getId() == R.id.setting_shake_change_music && checked) {
            // Shaking is on: the user sets how hard a shake must be.
            ShakeLevelDialog.newInstance().show(getSupportFragmentManager(), null);
        } else if (view.getId() == R.id.setting_lock_screen && checked) {
            // Only when lock screen is turned on: the device's permission adapter checks
            // permission 4, and any status other than 0 leads to a request.
            PermissionAdapter adapter = PermissionAdapter.createForDevice();
            ShortcutState state = adapter.checkPermission(this, 4);
            if (state.getStatus() != 0) {
                adapter.requestPermission(this, state);
            }
        }
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // Stays 0 if the package lookup throws; ConfigGate is still asked with it.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        // Runs on the worker thread; the Integer it returns is what onLoadFinished unboxes.
        return ConfigGate.checkState(versionCode, getString(R.string.version_url));
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        int state = (Integer) result;
        // State 1 shows the latest-version text, 2 the new-version text, and any other value the
        // unknown text.
        updateItem.setSummaryOn(state == 1 ? R.string.setting_update_latest
                : state == 2 ? R.string.setting_update_new : R.string.setting_update_unknown);
    }
}
