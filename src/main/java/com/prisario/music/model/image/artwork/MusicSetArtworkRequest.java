/*
 * Wraps one MusicSet as the subject of a cover change, carrying the user's apply-all choice, and
 * treats the set's cover as the current artwork. The Parcel holds the set followed by the flag,
 * and they are read back in that order.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.music.entity.MusicSet;

/**
 * A set's cover. Albums, artists, folders and genres can also give the cover to each of their
 * songs (apply all).
 */
public class MusicSetArtworkRequest extends ArtworkRequest {
    private final MusicSet musicSet;
    private boolean applyAll;

    public MusicSetArtworkRequest(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    public boolean isApplyAllEnabled() {
        // Offered only for the four grouping kinds that isTypeSet names; setApplyAll itself
        // accepts true for any set.
        return musicSet.isTypeSet();
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    @Override
    public boolean isMusicSetRequest() {
        return true;
    }

    @Override
    public String getArtworkPath() {
        return musicSet.getCover();
    }

    @Override
    public String getSearchKey() {
        // Albums (id -5) with a known artist search by name plus artist, so "Blue" and "X" give
        // "Blue X"; every other set uses the name alone.
        return musicSet.getId() == -5 && musicSet.getArtist() != null ? musicSet.getName() + " " + musicSet.getArtist() : musicSet.getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(musicSet, flags);
        dest.writeInt(applyAll ? 1 : 0);
    }

    public static final Creator<MusicSetArtworkRequest> CREATOR = new Creator<MusicSetArtworkRequest>() {
        @Override
        public MusicSetArtworkRequest createFromParcel(Parcel in) {
            MusicSetArtworkRequest request = new MusicSetArtworkRequest(in.readParcelable(MusicSet.class.getClassLoader()));
            request.applyAll = in.readInt() == 1;
            return request;
        }

        @Override
        public MusicSetArtworkRequest[] newArray(int size) {
            return new MusicSetArtworkRequest[size];
        }
    };
}
