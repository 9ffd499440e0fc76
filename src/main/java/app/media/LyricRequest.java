/*
 * Captures a media item's id, title, artist, music path and lyric path, and serves as a cache key.
 */
package app.media;

import com.prisario.mediaplayer.entity.MediaItem;

import util.ObjectUtils;

public class LyricRequest {
    private int musicId;
    private String musicTitle;
    private String musicArtist;
    private String musicPath;
    private String lyricPath;
    private boolean netExecuted;

    public LyricRequest(MediaItem item) {
        this.musicId = item.getId();
        this.musicTitle = item.getTitle();
        this.musicArtist = item.getArtist();
        this.musicPath = item.getPath();
        this.lyricPath = item.getLyricPath();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LyricRequest source = (LyricRequest) o;
        return ObjectUtils.isEqual(this.musicPath, source.musicPath) && ObjectUtils.isEqual(this.lyricPath, source.lyricPath);
    }

    @Override
    public int hashCode() {
        return (((this.musicPath == null ? 0 : this.musicPath.hashCode()) + 31) * 31) + (this.lyricPath != null ? this.lyricPath.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "LyricRequest{musicId=" + this.musicId + ", musicTitle='" + this.musicTitle + "', musicArtist='" + this.musicArtist + "', musicPath='" + this.musicPath + "', lyricPath='" + this.lyricPath + "', netExecuted=" + this.netExecuted + "}";
    }
}
