/*
 * Callbacks for click, long click and selection of a music item; only the two click methods also
 * receive the item's position.
 */
package music.listener;

import com.prisario.music.entity.Music;

public interface MusicItemListener {
    void onMusicItemClick(Music music, int position);

    void onMusicItemLongClick(Music music, int position);

    void onMusicItemSelected(Music music);
}
