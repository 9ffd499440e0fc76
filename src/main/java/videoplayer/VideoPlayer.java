package videoplayer;

import player.PlayerManager;
import videoutil.VideoPlayHelper;

/** The video player as the menus see it: the one engine, PlayerManager. */
public class VideoPlayer {
    private static final VideoPlayer INSTANCE = new VideoPlayer();

    public static VideoPlayer getInstance() {
        return INSTANCE;
    }

    public void setPlayInfo(VideoPlayHelper.PlayInfo playInfo) {
        PlayerManager.getInstance().setPlayInfo(playInfo);
    }

    public boolean isPlaying() {
        return PlayerManager.getInstance().isPlaying();
    }

    /** Stops the video and forgets it. */
    public void stop() {
        PlayerManager.getInstance().release();
    }
}
