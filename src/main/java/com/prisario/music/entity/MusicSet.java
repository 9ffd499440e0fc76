/*
 * Describes one list of songs, from the all-songs list (id -1, from createDefault) to playlists
 * and the album, artist, folder and genre groupings. Identity depends on the kind: isTypeSet picks
 * out the grouping ids, and for those equals and hashCode also compare the name, since many sets
 * share one such id. copyFrom overwrites every field including id, and the Parcel holds the fields
 * in a fixed order that CREATOR reads back the same way.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A list of songs: a built-in list or playlist (id 1 favourites, >1 playlists, negative built-in ids), or one
 * album, artist, folder or genre, whose id is the type (-5, -4, -6, -8) and whose name is the key (the path for folders).
 */
public class MusicSet implements Parcelable {
    private int id;
    private String name;
    private String path;
    private String artist;
    private String des;
    private long albumId;
    private String albumNetPath;
    private String cover;
    private int count;
    private int albumCount;
    private int position;
    private String status;

    public MusicSet() {
    }

    public MusicSet(int id) {
        this.id = id;
    }

    public MusicSet(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    /** The all-songs list. */
    public static MusicSet createDefault() {
        return new MusicSet(-1);
    }

    public void copyFrom(MusicSet o) {
        // The id and name are copied too, so afterwards this object equals the source and its
        // hashCode may change; a set held as a key in a hash map or set must not be overwritten
        // this way.
        id = o.id; name = o.name; path = o.path; artist = o.artist; des = o.des; albumId = o.albumId;
        albumNetPath = o.albumNetPath; cover = o.cover; count = o.count; albumCount = o.albumCount;
        position = o.position; status = o.status;
    }

    /** Album, artist, folder and genre sets are told apart by their key. */
    public boolean isTypeSet() {
        // Any other id, including -1 and the playlist ids, identifies a single list on its own.
        return id == -4 || id == -5 || id == -6 || id == -8;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    public String getAlbumNetPath() { return albumNetPath; }
    public void setAlbumNetPath(String albumNetPath) { this.albumNetPath = albumNetPath; }
    /** The artwork path chosen for this set, or null. */
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    /** The number of songs. */
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    /** No set carries an icon of its own; callers fall back to the default for its type. */
    public int getCoverId() { return 0; }
    public int getAlbumCount() { return albumCount; }
    public void setAlbumCount(int albumCount) { this.albumCount = albumCount; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicSet)) return false;
        MusicSet s = (MusicSet) o;
        // Grouping sets need both id and name to match: two albums with id -5 named "A" and "B"
        // differ, while two playlist objects with id 3 and different names are equal. isTypeSet is
        // read from this side only, but it depends only on the id, which must already match.
        return s.id == id && (!isTypeSet() || Objects.equals(s.name, name));
    }

    @Override
    public int hashCode() { return isTypeSet() ? Objects.hash(id, name) : id; }

    @Override
    public String toString() { return "MusicSet{" + id + ", " + name + "}"; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel exactly.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(artist);
        dest.writeString(des);
        dest.writeLong(albumId);
        dest.writeString(albumNetPath);
        dest.writeString(cover);
        dest.writeInt(count);
        dest.writeInt(albumCount);
        dest.writeInt(position);
        dest.writeString(status);
    }

    public static final Creator<MusicSet> CREATOR = new Creator<MusicSet>() {
        @Override
        public MusicSet createFromParcel(Parcel in) {
            // The id is passed to the constructor; the remaining fields follow in the order
            // writeToParcel wrote them.
            MusicSet s = new MusicSet(in.readInt());
            s.name = in.readString();
            s.path = in.readString();
            s.artist = in.readString();
            s.des = in.readString();
            s.albumId = in.readLong();
            s.albumNetPath = in.readString();
            s.cover = in.readString();
            s.count = in.readInt();
            s.albumCount = in.readInt();
            s.position = in.readInt();
            s.status = in.readString();
            return s;
        }

        @Override
        public MusicSet[] newArray(int size) { return new MusicSet[size]; }
    };
}
