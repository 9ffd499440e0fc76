package image;

import com.prisario.music.entity.MusicSet;

/**
 * What a playlist row shows a cover for; recycled is set while its row is off screen.
 */
public class ImageItem {
    public MusicSet set;
    public boolean recycled;
}
