/*
 * Holds every candidate item of one result group in allChildren and the current matches in
 * children. The set methods replace allChildren only, and filter, called by SearchAdapter,
 * rebuilds children from it.
 */
package search;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of results (songs, albums, artists or folders): all its items, and those that match
 * the query. An empty query matches nothing.
 */
public class SearchGroup {
    private final int titleRes;
    private final List<SearchItem> allChildren = new ArrayList<>();
    private final List<SearchItem> children = new ArrayList<>();
    /**
     * Starts false, so a group first shows only its header.
     */
    private boolean expanded;

    public SearchGroup(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setMusicList(List<Music> musics) {
        allChildren.clear();
        for (Music music : musics) {
            allChildren.add(new MusicItem(music));
        }
    }

    public void setMusicSetList(List<MusicSet> sets) {
        allChildren.clear();
        for (MusicSet set : sets) {
            allChildren.add(new MusicSetItem(set));
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<SearchItem> getAllChildren() {
        return allChildren;
    }

    public List<SearchItem> getChildren() {
        return children;
    }

    void filter(String query) {
        children.clear();
        // A null or empty query leaves no matches, so nothing is listed before the user types.
        if (query == null || query.isEmpty()) {
            return;
        }
        for (SearchItem item : allChildren) {
            // A plain substring test that keeps the stored order, e.g. the query rock matches the
            // text rock and roll.
            if (item.getSearchText().contains(query)) {
                children.add(item);
            }
        }
    }
}
