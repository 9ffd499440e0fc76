/*
 * Search screen with a SearchView in the toolbar and a SearchAdapter holding four groups: songs,
 * albums, artists and folders. onUpdate builds the groups on a background task from MusicLibrary,
 * keeps each group's expanded state and publishes them on the UI thread. Typed text is passed to
 * the adapter as a trimmed lower-case query, and the empty view follows the adapter's item count.
 * Clicking a song plays it with a queue taken from the first group; clicking a set opens its
 * screen, and menu buttons open the matching dialog.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseDialogFragment;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MusicMenu;
import app.dialog.MusicSetDialog;

import app.music.util.AppPreferences;

import app.image.transform.MusicImageLoader;

import app.theme.TagViewBinder;

import app.ui.EmptyViewHelper;

import util.KeyboardHelper;
import util.ListUtil;
import util.StatusBarUtil;

import search.MusicItem;
import search.MusicSetItem;
import search.SearchAdapter;
import search.SearchGroup;
import search.SearchItem;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import theme.ThemeManager;

import ui.dialogs.BaseMusicFragment;

import data.BackgroundTask;
import data.MusicLibrary;

public class SearchFragment extends BaseMusicFragment implements SearchView.OnQueryTextListener, SearchAdapter.OnItemClickListener {
    private SearchAdapter searchAdapter;
    private SearchView searchView;
    private EmptyViewHelper emptyController;
    /**
     * Default set that supplies the songs group and is passed to the song menu.
     */
    private MusicSet musicSet = MusicSet.createDefault();

    /**
     * Called after groups are published and after each query change; the null check covers calls
     * before initView.
     */
    private void updateEmptyState() {
        if (searchAdapter != null) {
            if (searchAdapter.getItemCount() > 0) {
                emptyController.hideEmpty();
            } else {
                emptyController.showEmpty();
            }
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    // songs of the first group, used as the play queue for a clicked search result
    private List<Music> getSearchSongs(SearchAdapter adapter, boolean allChildren) {
        List<SearchGroup> list = adapter.getGroups();
        if (ListUtil.size(list) == 0) {
            return null;
        }
        SearchGroup firstGroup = list.get(0);
        // allChildren picks getAllChildren over getChildren.
        List<SearchItem> children = allChildren ? firstGroup.getAllChildren() : firstGroup.getChildren();
        if (ListUtil.size(children) == 0) {
            return null;
        }
        return !(children.get(0) instanceof MusicItem) ? null : ListUtil.convert(children, SearchFragment::toMusic);
    }

    private static Music toMusic(SearchItem baseItem) {
        return ((MusicItem) baseItem).getMusic();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    /**
     * The keyboard is hidden before leaving the screen.
     */
    public void onBackPressed() {
        KeyboardHelper.hide(searchView.getEditText(), activity);
        goBack();
    }

    @Override
    protected void initView(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        ThemeManager.getInstance().registerView(searchView.getEditText(), TagViewBinder.INSTANCE, "TAG_EDIT_TEXT");
        // The post runs after the addView call below has put the field in the toolbar, so the
        // focus request and the keyboard act on an attached view.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = searchView.getEditText();
                view.requestFocus();
                KeyboardHelper.show(view, activity);
            }
        }, 100);
        toolbar.addView(searchView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        searchAdapter = new SearchAdapter(activity);
        searchAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(searchAdapter);
        emptyController = new EmptyViewHelper(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        // Loads the groups for the first time.
        onUpdate();
    }

    @Override
    public void onMusicChanged(Music music) {
        // Rebinds every row, then clears focus from the content view 50 ms later.
        searchAdapter.notifyItemRangeChanged(0, searchAdapter.getItemCount());
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewGroup.clearFocus();
            }
        }, 50);
    }

    @Override
    public void onUpdate() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                // keep the expanded state of the groups already shown
                List<SearchGroup> groups = new ArrayList();
                if (searchAdapter.getGroupCount() > 0) {
                    groups.addAll(searchAdapter.getGroups());
                }
                List<SearchGroup> newGroups = new ArrayList<>(3);
                SearchGroup group = new SearchGroup(R.string.songs);
                group.setMusicList(MusicLibrary.getInstance().getMusicList(musicSet));
                group.setExpanded(ListUtil.size(groups) <= 0 || groups.get(0).isExpanded());
                newGroups.add(group);
                // Set images are requested before the groups are published.
                ArrayList<MusicSet> albums = MusicLibrary.getInstance().getMusicSets(-5);
                MusicImageLoader.loadSetImages(-5, albums);
                group = new SearchGroup(R.string.albums);
                group.setMusicSetList(albums);
                group.setExpanded(ListUtil.size(groups) <= 1 || groups.get(1).isExpanded());
                newGroups.add(group);
                ArrayList<MusicSet> artists = MusicLibrary.getInstance().getMusicSets(-4);
                MusicImageLoader.loadSetImages(-4, artists);
                group = new SearchGroup(R.string.artists);
                group.setMusicSetList(artists);
                group.setExpanded(ListUtil.size(groups) <= 2 || groups.get(2).isExpanded());
                newGroups.add(group);
                ArrayList<MusicSet> folders = MusicLibrary.getInstance().getMusicSets(-6);
                MusicImageLoader.loadSetImages(-6, folders);
                group = new SearchGroup(R.string.folders);
                group.setMusicSetList(folders);
                group.setExpanded(ListUtil.size(groups) <= 3 || groups.get(3).isExpanded());
                newGroups.add(group);
                // Adapter changes and the empty state are applied back on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchAdapter.setGroups(newGroups);
                        updateEmptyState();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, SearchItem baseItem, int childPosition) {
        BaseDialogFragment fragment;
        KeyboardHelper.hide(searchView.getEditText(), activity);
        if (baseItem.isMusic()) {
            Music music = ((MusicItem) baseItem).getMusic();
            if (view.getId() == R.id.music_item_menu) {
                fragment = MusicMenu.newInstance(music, musicSet);
            } else {
                int queue = AppPreferences.getInstance().getQueueForSearching();
                // A queue preference of 1 takes all children of the first group; any other value
                // takes getChildren.
                List<Music> songs = getSearchSongs(searchAdapter, queue == 1);
                AudioController.getInstance().setMusicAndIndex(songs, music, 2);
                return;
            }
        } else {
            MusicSet clickedSet = ((MusicSetItem) baseItem).getMusicSet();
            if (view.getId() == R.id.music_item_menu) {
                fragment = MusicSetDialog.newInstance(clickedSet);
            } else {
                ActivityAlbumMusic.start(activity, clickedSet, true);
                return;
            }
        }
        fragment.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchAdapter.setQuery(newText.trim().toLowerCase());
        updateEmptyState();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KeyboardHelper.hide(searchView.getEditText(), activity);
        return false;
    }
}
