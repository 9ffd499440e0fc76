package ma;

import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/** What a folder screen loaded: its folders (name, path, song count) and single songs. */
public class LoadParams<T> {
    private List<MusicSet> folders = new ArrayList<>();
    private List<T> songs = new ArrayList<>();

    public List<MusicSet> getFolders() { return folders; }
    public void setFolders(List<MusicSet> folders) { this.folders = folders; }
    public List<T> getSongs() { return songs; }
    public void setSongs(List<T> songs) { this.songs = songs; }
}
