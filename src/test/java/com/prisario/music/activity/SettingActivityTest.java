package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import app.music.util.AppPreferences;
import app.theme.OnlineThemeProvider;

import media.video.music.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import theme.ThemeManager;
import util.App;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), true);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
    }

    @Test
    public void changedRowIsStoredAndReported() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        boolean before = AppPreferences.getInstance().isReplaySong();
        activity.findViewById(R.id.setting_replay_song).performClick();
        assertEquals(!before, AppPreferences.getInstance().isReplaySong());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void lockScreenWithoutOverlayOpensOverlaySettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_lock_screen).performClick();
        assertTrue(AppPreferences.getInstance().isLockScreen());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
    }

    @Test
    public void shakeOnAsksForTheShakeLevel() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_shake_change_music).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getInstance().isShakeChangeMusic());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.dialog.ShakeLevelDialog));
    }
}
