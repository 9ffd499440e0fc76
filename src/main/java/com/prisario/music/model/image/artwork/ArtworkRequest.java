package com.prisario.music.model.image.artwork;

import android.os.Parcelable;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

/**
 * What a cover change applies to: one song or one set. It travels to ArtworkDialog in its
 * arguments, so it is Parcelable.
 */
public abstract class ArtworkRequest implements Parcelable {

    public static ArtworkRequest fromMusic(Music music) {
        return new MusicArtworkRequest(music);
    }

    public static ArtworkRequest fromMusicSet(MusicSet musicSet) {
        return new MusicSetArtworkRequest(musicSet);
    }

    /** Whether the new cover is stored in the library. */
    public boolean isPersistent() {
        return true;
    }

    public boolean isMusicRequest() {
        return false;
    }

    public boolean isMusicSetRequest() {
        return false;
    }

    /** The current cover file, or null. */
    public abstract String getArtworkPath();

    /** The words a web image search for the cover uses. */
    public abstract String getSearchKey();

    @Override
    public int describeContents() {
        return 0;
    }
}
