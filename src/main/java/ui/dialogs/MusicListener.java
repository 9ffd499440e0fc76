/*
 * Callbacks a music screen receives for theme changes, data updates, play state, position, current
 * track and refreshes.
 */
package ui.dialogs;

import com.prisario.music.entity.Music;

import theme.ColorTheme;

public interface MusicListener {
    void applyTheme(ColorTheme colorTheme);

    void onDataChanged(Object obj);

    void onPlayingChanged(boolean playing);

    void onPositionChanged(int position);

    void onMusicChanged(Music music);

    void onRefresh();

    void onUpdate();
}
