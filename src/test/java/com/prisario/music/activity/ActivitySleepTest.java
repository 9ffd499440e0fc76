/*
 * Drives ActivitySleep through clicks and back presses, then checks what the SleepTimer singleton
 * holds: the chosen or custom duration and its mode. setUp clears App's application field before
 * init, stops the timer, and resets the static state of ClickGuard and DialogHaptics, so nothing
 * one test leaves behind reaches the next. The custom time comes from TimePickerDialog's two
 * wheels. The after-timer action comes from a list dialog found by its row text.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogJobsTest;
import app.dialog.TimePickerDialog;
import dialog.DialogHaptics;
import com.prisario.music.view.wheelview.WheelView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import media.video.music.musicplayer.R;
import playback.control.SleepTimer;
import util.App;
import util.ClickGuard;

@RunWith(RobolectricTestRunner.class)
public class ActivitySleepTest {

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field appField = App.class.getDeclaredField("application");
        appField.setAccessible(true);
        // The private application field is cleared first, so init binds App to this test's
        // application rather than one from an earlier test.
        appField.set(App.getInstance(), null);
        App.getInstance().init(RuntimeEnvironment.getApplication());
        SleepTimer.getInstance().stop();
        java.lang.reflect.Field lastClick = ClickGuard.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // A lastClick of -1000 puts the previous click far in the past, so ClickGuard does not
        // drop the first click of a test.
        lastClick.set(null, -1000L);
        // Dialogs an earlier test left open belong to a looper that is gone; the list dialog's pick closes every one.
        java.lang.reflect.Field shown = DialogHaptics.class.getDeclaredField("SHOWN");
        shown.setAccessible(true);
        ((java.util.Map<?, ?>) shown.get(null)).clear();
    }

    @Test
    public void aChosenTimeStartsTheTimerOnLeavingAndCloseStopsIt() {
        ActivityController<ActivitySleep> screen = Robolectric.buildActivity(ActivitySleep.class).setup();
        screen.get().findViewById(R.id.sleep_item_30).performClick();
        assertTrue(screen.get().findViewById(R.id.sleep_item_30_check).isSelected());
        // The timer starts only when the screen is left: the back press leaves mode 0 with 30
        // minutes remaining.
        screen.get().onBackPressed();
        assertEquals(0, SleepTimer.getInstance().getMode());
        assertEquals(30, SleepTimer.getInstance().getRemainingMinutes());

        screen = Robolectric.buildActivity(ActivitySleep.class).setup();
        // A reopened screen reads the running timer and marks the 30 minute item again. Close
        // followed by back leaves mode 2.
        assertTrue(screen.get().findViewById(R.id.sleep_item_30_check).isSelected());
        screen.get().findViewById(R.id.sleep_item_close).performClick();
        screen.get().onBackPressed();
        assertEquals(2, SleepTimer.getInstance().getMode());
    }

    @Test
    public void aCustomTimeComesFromTheTimePicker() {
        ActivitySleep screen = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        screen.findViewById(R.id.sleep_item_custom).performClick();
        // Idling the main looper runs the fragment transaction that shows the picker, so
        // getFragments can return it.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().getFragments().get(0);
        ((WheelView) picker.getDialog().findViewById(R.id.wheel_hour)).setDefaultPosition(1);
        ((WheelView) picker.getDialog().findViewById(R.id.wheel_minute)).setDefaultPosition(5);
        // Hour position 1 and minute position 5 give 60 + 5 = 65 minutes. The screen shows this as
        // "1 hour 5 mins", and the timer receives it on back.
        picker.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(screen.findViewById(R.id.sleep_item_custom_check).isSelected());
        assertEquals("1 hour 5 mins", ((TextView) screen.findViewById(R.id.sleep_item_custom_text_2)).getText().toString());
        screen.onBackPressed();
        assertEquals(65, SleepTimer.getInstance().getRemainingMinutes());
    }

    @Test
    public void changingWhatHappensAfterTheTimerKeepsTheRunningTimer() {
        ActivitySleep screen = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        screen.findViewById(R.id.sleep_item_30).performClick();
        screen.onBackPressed();
        screen = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        screen.findViewById(R.id.sleep_item_operation_1).performClick();
        // The action dialog is the latest dialog shown; the row whose text is the exit-player
        // string is found in its laid-out view tree, then clicked through its ListView at position
        // 1.
        View exit = DialogJobsTest.find(DialogJobsTest.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                screen.getString(R.string.sleep_exit_player));
        ((ListView) exit.getParent()).performItemClick(exit, 1, 1);
        screen.onBackPressed();
        // Changing the action keeps mode 0 and the 30 minutes the first screen started.
        assertEquals(0, SleepTimer.getInstance().getMode());
        assertEquals(30, SleepTimer.getInstance().getRemainingMinutes());
    }
}
