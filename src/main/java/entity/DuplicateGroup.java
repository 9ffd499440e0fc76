package entity;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

/** Songs with the same content, in the order they were found; the first is the one kept. */
public class DuplicateGroup {
    private final Music music;
    private List<Music> musicList = new ArrayList<>();
    private String label;

    public DuplicateGroup(Music music) {
        this.music = music;
        musicList.add(music);
    }

    public Music getMusic() { return music; }

    public void add(Music music) { musicList.add(music); }

    public int size() { return musicList.size(); }

    public Music get(int index) { return musicList.get(index); }

    public void setMusicList(List<Music> musicList) { this.musicList = musicList; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    /** Closes the group once the scan is over: its label is the kept song's name and the number of copies. */
    public void finish() {
        label = music.getDisplayName() + " (" + musicList.size() + ")";
    }
}
