/*
 * Copies a Music's id, title, artist, song path and lyric path at the moment a lyric load is asked
 * for. Equality and hashing use only the two paths, so requests for the same files are equal even
 * if id or title differ. shouldRetry looks at the lyric path for a "NONE" marker.
 */
package app.lyric;

import com.prisario.music.entity.Music;

import util.ObjectUtils;

public class LyricRequest {

    private int musicId;

    private String musicTitle;

    private String musicArtist;

    private String musicPath;

    private String lyricPath;

    private int state;

    public LyricRequest(Music music) {
        this.musicId = music.getId();
        this.musicTitle = music.getTitle();
        this.musicArtist = music.getArtist();
        this.musicPath = music.getPath();
        this.lyricPath = music.getLyricPath();
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public String getMusicArtist() {
        return musicArtist;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LyricRequest that = (LyricRequest) o;
        return ObjectUtils.isEqual(musicPath, that.musicPath) &&
                ObjectUtils.isEqual(lyricPath, that.lyricPath);
    }

    public boolean shouldRetry() {
        return isNoneExpired(lyricPath);
    }

    /**
     * A null path counts as expired. A "NONE" path is expired only when the number parsed from
     * index 4 is positive and more than 3,600,000 ms old, so a two-hour-old stamp gives true and a
     * 30-minute-old one gives false. Any other path gives false.
     */
    public boolean isNoneExpired(String path) {
        if (path == null) {
            return true;
        }
        // a "NONE" marker carries a timestamp; it expires once that is more than an hour old
        if (path.startsWith("NONE")) {
            long time = LyricUtils.parseLong(path, 4);
            return time > 0L && System.currentTimeMillis() - time > 3600000L;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, with null counted as 0, so equal requests
        // share a hash.
        int result = 31 + (musicPath != null ? musicPath.hashCode() : 0);
        result = 31 * result + (lyricPath != null ? lyricPath.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LyricRequest{" +
                "musicId=" + musicId +
                ", musicTitle='" + musicTitle + '\'' +
                ", musicArtist='" + musicArtist + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", lyricPath='" + lyricPath + '\'' +
                ", state=" + state +
                '}';
    }

}
