/*
 * Names a group of items by a numeric id and an optional name, with a cover path, item count and
 * date, and carries it as a Parcelable. Identity is the pair of id and name; equals and hashCode
 * ignore coverPath, count and date. getDescription turns count into a localized plural string from
 * the app's resources.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import media.video.music.musicplayer.R;
import util.App;

/**
 * A group of videos: -1 all videos, -2 recently played, -6 one folder (the name is its path),
 * -14 the safe box. Equal when id and name are.
 */
public class MediaSet implements Parcelable {
    private int id;
    private String name;
    private String coverPath;
    private int count;
    private long date;

    public MediaSet(int id) {
        this.id = id;
    }

    public MediaSet(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }

    /** The line under the name in the set's menu header: how many videos it holds. */
    public String getDescription() {
        // getQuantityString picks the plural form by count and also passes count as the format
        // argument, so counts of 1 and 5 can select different wording.
        return App.getInstance().getContext().getResources().getQuantityString(R.plurals.video_count, count, count);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaSet)) return false;
        MediaSet other = (MediaSet) o;
        // The name is compared null-safely, so two sets with the same id and both names null are
        // equal.
        return id == other.id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Combines the two fields equals uses, so equal sets hash alike; a null name adds 0.
        return 31 * id + (name == null ? 0 : name.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // This order must match CREATOR: id, name, coverPath, count, date.
        p.writeInt(id);
        p.writeString(name);
        p.writeString(coverPath);
        p.writeInt(count);
        p.writeLong(date);
    }

    public static final Creator<MediaSet> CREATOR = new Creator<MediaSet>() {
        @Override
        public MediaSet createFromParcel(Parcel p) {
            // Java evaluates arguments left to right, so id is read before name, matching the
            // write order.
            MediaSet set = new MediaSet(p.readInt(), p.readString());
            set.coverPath = p.readString();
            set.count = p.readInt();
            set.date = p.readLong();
            return set;
        }

        @Override
        public MediaSet[] newArray(int size) {
            return new MediaSet[size];
        }
    };
}
