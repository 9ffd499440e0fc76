package m7;

import com.prisario.music.entity.Music;

/** What the lock screen shows, fed by LockPresenter. */
public interface LockListener {
    void setPlaying(boolean playing);

    void updateModeIcon();

    void updateProgress(int progress);

    void refreshMusic(Music music);

    void setDateAndTime(String formatDate, String formatTime);
}
