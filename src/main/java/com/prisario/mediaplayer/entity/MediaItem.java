/*
 * Holds one media file's metadata and carries it between components as a Parcelable. The copy
 * constructor and copyFrom copy every field. writeToParcel and the Parcel constructor write and
 * read the same fields in the same order. equals and hashCode key on the path and fall back to id
 * when the path is null. mediaType selects audio (0) or video (1) for isAudio and isVideo.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** One video (mediaType 1) or audio (mediaType 0) file of the video library; equal when the path is. */
public class MediaItem implements Parcelable {
    private int id;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private String genres;
    private String albumNetPath;
    private String path;
    private String lrcPath;
    private String newPath;
    private String subtitlePath;
    private int year;
    private int track;
    private long size;
    private int duration;
    private long dateTaken;
    private int width;
    private int height;
    private long recentPlayTime;
    private int rememberTime;
    private boolean hidden;
    /**
     * Defaults to 1, so isVideo is true for an item built with the no-arg constructor.
     */
    private int mediaType = 1;
    private int subtitleState;
    private int state;

    public MediaItem() {
    }

    public MediaItem(MediaItem other) {
        // Every field is copied, so later changes to this item's fields do not touch other.
        copyFrom(other);
    }

    public static MediaItem createDefault(int mediaType) {
        MediaItem item = new MediaItem();
        item.mediaType = mediaType;
        // id -1 marks an item with no library id; equals compares ids only when the path is null.
        item.id = -1;
        return item;
    }

    public void copyFrom(MediaItem o) {
        // Assigns every field of the class. A new field must be added here, in writeToParcel and
        // in the Parcel constructor to survive copies and parcelling.
        id = o.id; title = o.title; artist = o.artist; album = o.album; albumId = o.albumId; genres = o.genres;
        albumNetPath = o.albumNetPath; path = o.path; lrcPath = o.lrcPath; newPath = o.newPath; subtitlePath = o.subtitlePath;
        year = o.year; track = o.track; size = o.size; duration = o.duration; dateTaken = o.dateTaken; width = o.width;
        height = o.height; recentPlayTime = o.recentPlayTime; rememberTime = o.rememberTime; hidden = o.hidden;
        mediaType = o.mediaType; subtitleState = o.subtitleState; state = o.state;
    }

    /** A stable id for an item that has none (read back from the hidden list). */
    public int generateId() {
        // A null path gives 0; otherwise the absolute value of the path's hash, so two items with
        // equal paths get the same id.
        return path == null ? 0 : Math.abs(path.hashCode());
    }

    /** The file name shown in lists and dialogs. */
    public String getDisplayName() {
        // Without a path the title is shown, which may itself be null. A path of /a/b/clip.mp4
        // gives clip.mp4.
        return path == null ? title : new File(path).getName();
    }

    public boolean isAudio() { return mediaType == 0; }
    public boolean isVideo() { return mediaType == 1; }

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
    public String getGenres() { return genres; }
    public void setGenres(String genres) { this.genres = genres; }
    public String getAlbumNetPath() { return albumNetPath; }
    public void setAlbumNetPath(String albumNetPath) { this.albumNetPath = albumNetPath; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getLrcPath() { return lrcPath; }
    /**
     * Returns the same field as getLrcPath.
     */
    public String getLyricPath() { return lrcPath; }
    public void setLrcPath(String lrcPath) { this.lrcPath = lrcPath; }
    public String getNewPath() { return newPath; }
    public void setNewPath(String newPath) { this.newPath = newPath; }
    public String getSubtitlePath() { return subtitlePath; }
    public void setSubtitlePath(String subtitlePath) { this.subtitlePath = subtitlePath; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getTrack() { return track; }
    public void setTrack(int track) { this.track = track; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    /**
     * getDate and getDateTaken both return dateTaken.
     */
    public long getDate() { return dateTaken; }
    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getRecentPlayTime() { return recentPlayTime; }
    public void setRecentPlayTime(long recentPlayTime) { this.recentPlayTime = recentPlayTime; }
    public int getRememberTime() { return rememberTime; }
    public void setRememberTime(int rememberTime) { this.rememberTime = rememberTime; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public void setSubtitleState(int subtitleState) { this.subtitleState = subtitleState; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem other = (MediaItem) o;
        // When this path is set, only the paths are compared and ids are ignored. When it is null,
        // the other's path must also be null and the ids must match, so two pathless items with id
        // -1 are equal.
        return path != null ? path.equals(other.path) : other.path == null && id == other.id;
    }

    @Override
    public int hashCode() {
        // Follows equals: the path's hash when present, else the id, so equal items hash alike.
        return path != null ? path.hashCode() : id;
    }

    @Override
    public String toString() {
        return "MediaItem{" + id + ", " + path + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same 24 fields in
        // this order, and any mismatch shifts every later value.
        p.writeInt(id); p.writeString(title); p.writeString(artist); p.writeString(album); p.writeLong(albumId);
        p.writeString(genres); p.writeString(albumNetPath); p.writeString(path); p.writeString(lrcPath);
        p.writeString(newPath); p.writeString(subtitlePath); p.writeInt(year); p.writeInt(track); p.writeLong(size);
        p.writeInt(duration); p.writeLong(dateTaken); p.writeInt(width); p.writeInt(height); p.writeLong(recentPlayTime);
        // hidden is written as 1 or 0 through writeInt.
        p.writeInt(rememberTime); p.writeInt(hidden ? 1 : 0); p.writeInt(mediaType); p.writeInt(subtitleState); p.writeInt(state);
    }

    protected MediaItem(Parcel p) {
        id = p.readInt(); title = p.readString(); artist = p.readString(); album = p.readString(); albumId = p.readLong();
        genres = p.readString(); albumNetPath = p.readString(); path = p.readString(); lrcPath = p.readString();
        newPath = p.readString(); subtitlePath = p.readString(); year = p.readInt(); track = p.readInt(); size = p.readLong();
        duration = p.readInt(); dateTaken = p.readLong(); width = p.readInt(); height = p.readInt(); recentPlayTime = p.readLong();
        // hidden reads back true only for 1.
        rememberTime = p.readInt(); hidden = p.readInt() == 1; mediaType = p.readInt(); subtitleState = p.readInt(); state = p.readInt();
    }

    /**
     * Required by Parcelable; each item is rebuilt through the Parcel constructor.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
