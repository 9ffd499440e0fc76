/*
 * Checks that AppLifecycle.exitApp finishes the open activity but kills the process only after
 * that activity is destroyed, using ShadowProcess to see the kill.
 */
package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppExitTest {

    /** Exit finishes the live screens; the process goes only once the last one is destroyed. */
    @Test
    public void exitKillsProcessWhenLastActivityIsGone() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new AppLifecycle().exitApp();
        assertTrue(controller.get().isFinishing());
        // At this point the activity is finishing but the process is still alive; the kill waits
        // for the destroy driven on the next line.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
