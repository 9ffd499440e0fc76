package com.prisario.music.view.index;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import adapter.PositionMapper;

/**
 * Feeds a RecyclerIndexBar with the first letters of a list's titles (songs or sets) and scrolls the
 * list to the first row of the letter touched. Titles that don't start with a letter A-Z file
 * under "#". Positions go through the position mapper when the adapter adds rows of its own.
 */
public class RecyclerIndexController implements RecyclerIndexBar.OnIndexSelectedListener {
    private final RecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    private PositionMapper positionMapper;
    private final List<String> keys = new ArrayList<>();

    public RecyclerIndexController(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        if (indexBar != null) {
            indexBar.setOnIndexSelectedListener(this);
        }
    }

    public void setPositionMapper(PositionMapper positionMapper) {
        this.positionMapper = positionMapper;
    }

    public static String getIndexLetter(String title) {
        char c = title == null || title.trim().isEmpty() ? '#' : Character.toUpperCase(title.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public void setData(MusicSet musicSet, List<Music> musics) {
        keys.clear();
        if (musics != null) {
            for (Music music : musics) {
                keys.add(getIndexLetter(music.getTitle()));
            }
        }
        refresh();
    }

    /**
     * Sets of the given type; folders (-6) file under the folder's own name, not its path.
     */
    public void update(int setId, List<MusicSet> sets) {
        keys.clear();
        if (sets != null) {
            for (MusicSet set : sets) {
                String name = set.getName();
                if (setId == -6 && set.getPath() != null) {
                    name = set.getPath().substring(set.getPath().lastIndexOf('/') + 1);
                }
                keys.add(getIndexLetter(name));
            }
        }
        refresh();
    }

    public void refresh() {
        if (indexBar == null) {
            return;
        }
        List<String> letters = new ArrayList<>();
        for (String key : keys) {
            if (!letters.contains(key)) {
                letters.add(key);
            }
        }
        letters.sort((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : -1) : b.equals("#") ? 1 : a.compareTo(b));
        indexBar.setLetters(letters);
    }

    @Override
    public void onIndexSelected(int index, String letter) {
        int dataPosition = keys.indexOf(letter);
        if (dataPosition < 0) {
            return;
        }
        int position = positionMapper != null ? positionMapper.toAdapterPosition(dataPosition) : dataPosition;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public void release() {
        if (indexBar != null) {
            indexBar.setOnIndexSelectedListener(null);
        }
        keys.clear();
    }
}
