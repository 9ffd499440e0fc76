/*
 * Holds one lyric file's path and a display name that setPath derives from the path's last
 * segment, though setName can replace the name afterwards. Both values go into a Parcel, path
 * first and then name.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** A lyric file on disk: its path and the name shown for it. */
public class LyricFile implements Parcelable, filemodel.FileItem {
    private String path;
    private String name;

    public LyricFile(String path) {
        setPath(path);
    }

    @Override
    public String getPath() { return path; }

    /** The name follows the path, as a rename changes both. */
    public void setPath(String path) {
        this.path = path;
        // Example: "/sdcard/Lyrics/song.lrc" gives the name "song.lrc"; a null path leaves both
        // null.
        this.name = path == null ? null : new File(path).getName();
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getParentPath() { return path == null ? null : new File(path).getParent(); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel in) {
            LyricFile file = new LyricFile(in.readString());
            // The constructor has already derived a name from the path, so this overwrites it with
            // the parcelled one, which keeps any name set through setName.
            file.name = in.readString();
            return file;
        }

        @Override
        public LyricFile[] newArray(int size) { return new LyricFile[size]; }
    };
}
