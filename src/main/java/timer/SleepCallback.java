package timer;

import app.music.util.AppPreferences;
import app.ui2.AppLifecycle;
import playback.control.AudioController;

/** What the sleep timer does when it ends: 0 stops playback, any other value exits the player. */
public class SleepCallback implements Runnable {

    @Override
    public void run() {
        if (AppPreferences.getInstance().getAfterTimerOperation() == 0) {
            AudioController.getInstance().pause();
        } else {
            new AppLifecycle().exitApp();
        }
    }
}
