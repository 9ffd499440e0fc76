/*
 * Robolectric tests for rows on the settings screen: each builds SettingActivity, clicks a row or
 * dialog control, then checks what AppPreferences stores and what the activity started, showed or
 * returned. setUp initialises the app context and the theme manager and clears the AppPreferences
 * singleton, so getInstance builds fresh preferences. The desktop-lyrics test also pauses and
 * resumes the activity to act as the user returning from the overlay permission screen.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import app.dialog.ReplayGainDialog;
import app.music.util.AppPreferences;
import app.theme.OnlineThemeProvider;

import media.video.music.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import theme.ThemeManager;
import util.App;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        // The app context and the theme manager are set up before any activity is built.
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), true);
        // Clearing the static instance forces AppPreferences to be rebuilt for this test.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
    }

    @Test
    public void changedRowIsStoredAndReported() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The value before the click is read first, so the test holds whatever the default is.
        boolean before = AppPreferences.getInstance().isReplaySong();
        activity.findViewById(R.id.setting_replay_song).performClick();
        assertEquals(!before, AppPreferences.getInstance().isReplaySong());
        // The screen returns RESULT_OK once a row is changed, so its caller learns that settings
        // changed.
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
        // The dialog is shown through a fragment transaction, which commits only when the main
        // looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getInstance().isShakeChangeMusic());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.dialog.ShakeLevelDialog));
    }

    @Test
    public void theDesktopLyricsRowAsksForTheOverlayThenShowsAndLocksThem() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        activity.findViewById(R.id.setting_desk_lrc).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The overlay request uses request code 20.
        assertEquals(20, asked.requestCode);
        // The user grants it and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming after the permission is granted lets the activity check it again
        // and turn the desktop lyrics on.
        controller.pause().resume();
        assertTrue(AppPreferences.getInstance().isShowDesktopLyrics());
        activity.findViewById(R.id.desk_lrc_lock).performClick();
        assertTrue(AppPreferences.getInstance().isDeskLrcLock());
        assertTrue(activity.findViewById(R.id.desk_lrc_lock).isSelected());
    }

    @Test
    public void theReplayGainPreampIsStoredOnOk() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_replay_gain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReplayGainDialog dialog = (ReplayGainDialog) activity.getSupportFragmentManager().getFragments().get(0);
        SeekBar withTag = dialog.getView().findViewById(R.id.with_tag_seek);
        // Three quarters of the with-tag bar's maximum is shown as "+7.5dB"; OK then stores 7.5
        // under preamp_with_tag.
        withTag.setProgress(withTag.getMax() * 3 / 4);
        assertEquals("+7.5dB", ((TextView) dialog.getView().findViewById(R.id.with_tag_text)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(7.5f, AppPreferences.getInstance().getFloat("preamp_with_tag", 0), 0.01f);
        // The default of 1 means a result of 0 shows that 0 was actually written for the untouched
        // without-tag preamp.
        assertEquals(0f, AppPreferences.getInstance().getFloat("preamp_without_tag", 1), 0.01f);
    }
}
