/*
 * Wraps one song as the subject of a cover change, giving the song's own artwork path and building
 * a search phrase from its tags. The song is parcelled through Music's own Parcelable.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.music.entity.Music;

public class MusicArtworkRequest extends ArtworkRequest {
    private final Music music;

    public MusicArtworkRequest(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public boolean isMusicRequest() {
        return true;
    }

    @Override
    public String getArtworkPath() {
        return music.getArtworkPath();
    }

    @Override
    public String getSearchKey() {
        // The key is the title plus the artist when hasArtist accepts the artist, and the title
        // alone otherwise: "Song" by "<unknown>" gives just "Song".
        return music.hasArtist() ? music.getTitle() + " " + music.getArtist() : music.getTitle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(music, flags);
    }

    public static final Creator<MusicArtworkRequest> CREATOR = new Creator<MusicArtworkRequest>() {
        @Override
        public MusicArtworkRequest createFromParcel(Parcel in) {
            return new MusicArtworkRequest(in.readParcelable(Music.class.getClassLoader()));
        }

        @Override
        public MusicArtworkRequest[] newArray(int size) {
            return new MusicArtworkRequest[size];
        }
    };
}
