/*
 * Carries one song's tags, file data and library state; id -1 marks a song that is not valid, such
 * as the placeholder from createEmpty. copy gives an independent copy, and updateFrom refreshes an
 * existing object in place while its identity stays the same, because equals and hashCode look
 * only at the id. The object travels through a Parcel, written in a fixed field order that CREATOR
 * reads back in the same order.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/** One song of the library; its id is the MediaStore audio id, and two songs are equal by id. */
public class Music implements Parcelable, Cloneable {
    /**
     * -1 is the "no song" marker checked by isValid; isInMediaStore accepts only positive ids, so
     * id 0 is valid but not in the MediaStore.
     */
    private int id = -1;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private String genre;
    private String path;
    private int duration;
    private long size;
    private int year;
    private int track;
    private long dateAdded;
    private boolean favorite;
    /** 1 in the library, 0 in the recycle bin, 2 its file deleted too. */
    private int deleteState = 1;
    private long deleteTime;
    private String lyricPath;
    private int offset;
    private String artworkPath;

    public Music() {
    }

    public Music(int id) {
        this.id = id;
    }

    /** The placeholder shown when nothing is queued. */
    public static Music createEmpty() {
        return new Music();
    }

    public Music copy() {
        try {
            // Every field is a primitive or an immutable String, so the shallow copy from clone
            // shares nothing that can change with this song. The catch cannot run, because the
            // class implements Cloneable.
            return (Music) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes over the tags and library state of another copy of this song. */
    public void updateFrom(Music o) {
        // Every field except id is taken over, so the song keeps the same equals and hashCode and
        // can stay in hash-based collections while it is refreshed.
        title = o.title; artist = o.artist; album = o.album; albumId = o.albumId; genre = o.genre; path = o.path;
        duration = o.duration; size = o.size; year = o.year; track = o.track; dateAdded = o.dateAdded; favorite = o.favorite;
        deleteState = o.deleteState; deleteTime = o.deleteTime; lyricPath = o.lyricPath; offset = o.offset; artworkPath = o.artworkPath;
    }

    public boolean isValid() { return id != -1; }

    /**
     * A song is seekable only with a positive duration; the empty placeholder has duration 0 and
     * id -1, so it never is.
     */
    public boolean isSeekable() { return isValid() && duration > 0; }

    public boolean isInMediaStore() { return id > 0; }

    /**
     * The literal "<unknown>" counts as no artist, just as null or empty does.
     */
    public boolean hasArtist() { return !TextUtils.isEmpty(artist) && !"<unknown>".equals(artist); }

    public boolean hasArtwork() { return !TextUtils.isEmpty(artworkPath); }

    /** The title, or the file name when the tags give none. */
    public String getDisplayName() {
        // An empty title falls back to the file name only when there is a path; with no path the
        // title is returned as it is, which may be null or empty. Example: title "" and path
        // "/music/a.mp3" give "a.mp3".
        if (!TextUtils.isEmpty(title) || path == null) return title;
        return new File(path).getName();
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getTrack() { return track; }
    public void setTrack(int track) { this.track = track; }
    public long getDateAdded() { return dateAdded; }
    public void setDateAdded(long dateAdded) { this.dateAdded = dateAdded; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public int getDeleteState() { return deleteState; }
    public void setDeleteState(int deleteState) { this.deleteState = deleteState; }
    public long getDeleteTime() { return deleteTime; }
    public void setDeleteTime(long deleteTime) { this.deleteTime = deleteTime; }
    public String getLyricPath() { return lyricPath; }
    public void setLyricPath(String lyricPath) { this.lyricPath = lyricPath; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public String getArtworkPath() { return artworkPath; }
    public void setArtworkPath(String artworkPath) { this.artworkPath = artworkPath; }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two objects holding different tags for the same id are
        // equal; hashCode returns the id to match.
        return this == o || (o instanceof Music && ((Music) o).id == id);
    }

    @Override
    public int hashCode() { return id; }

    @Override
    public String toString() { return "Music{" + id + ", " + path + "}"; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in CREATOR exactly; a new field has to go
        // in at the same place in both.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeString(genre);
        dest.writeString(path);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeInt(year);
        dest.writeInt(track);
        dest.writeLong(dateAdded);
        // The boolean goes out as 1 or 0; reading treats only 1 as true.
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(deleteState);
        dest.writeLong(deleteTime);
        dest.writeString(lyricPath);
        dest.writeInt(offset);
        dest.writeString(artworkPath);
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            // The id goes through the constructor, then every other field is assigned directly, in
            // the order writeToParcel wrote it.
            Music m = new Music(in.readInt());
            m.title = in.readString();
            m.artist = in.readString();
            m.album = in.readString();
            m.albumId = in.readLong();
            m.genre = in.readString();
            m.path = in.readString();
            m.duration = in.readInt();
            m.size = in.readLong();
            m.year = in.readInt();
            m.track = in.readInt();
            m.dateAdded = in.readLong();
            m.favorite = in.readInt() == 1;
            m.deleteState = in.readInt();
            m.deleteTime = in.readLong();
            m.lyricPath = in.readString();
            m.offset = in.readInt();
            m.artworkPath = in.readString();
            return m;
        }

        @Override
        public Music[] newArray(int size) { return new Music[size]; }
    };
}
