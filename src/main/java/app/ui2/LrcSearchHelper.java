package app.ui2;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import search.SearchResult;

/**
 * Static entry points for lyric search results and the online search screen.
 */
public class LrcSearchHelper {

    public static SearchResult<String> createSearchResult(String title, String artist, long duration) {
        return new SearchResult<>();
    }

    /**
     * defaultSource is passed to the search screen unchanged.
     */
    public static void openLrcSearch(BaseActivity activity, Music music, String defaultSource) {
        ActivityLrcNetSearch.start(activity, music, defaultSource);
    }
}
