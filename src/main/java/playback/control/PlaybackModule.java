package playback.control;

import android.app.Application;

import util.App;

/** Starts the player with the app, so the last session is restored before any screen asks. */
public class PlaybackModule implements App.Listener {

    @Override
    public void onCreate(Application application) {
        AudioController.getInstance();
    }
}
