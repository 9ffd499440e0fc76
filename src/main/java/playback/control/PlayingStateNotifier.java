package playback.control;

import app.player.MediaSessionManager;

/** Passes the play state on to the media session. */
final class PlayingStateNotifier {

    private static final PlayingStateNotifier INSTANCE = new PlayingStateNotifier();

    static PlayingStateNotifier getInstance() {
        return INSTANCE;
    }

    void notifyPlaying(boolean playing) {
        MediaSessionManager.getInstance().setPlaying(playing);
    }
}
