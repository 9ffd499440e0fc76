package engine;

import com.prisario.music.entity.Music;

/** What MusicPlayer reports; it may call from any thread. */
public interface PlaybackCallback {

    void onProgress(int position, int duration);

    void onMusicUpdated(Music music);

    void onResult(PlaybackResult result);

    void onStateChanged(boolean playing);
}
