/*
 * Browses the library as a folder tree. loadInBackground reads the listed songs and the unlisted
 * ones, and onLoadFinished joins them and folds their parent folders into root, the deepest common
 * folder. show(folder) rebuilds rows: the sorted first-level sub-folders, then the songs directly
 * inside. The adapter renders rows and sends clicks to onRowClick. current holds the folder shown
 * and is kept across reloads while it stays under root; back climbs with parentOf until root.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.dialog.DirectoryDialog;
import app.image.transform.MusicImageLoader;
import app.image.transform.ShortcutIconMapper;
import app.ui.EmptyViewHelper;
import data.MusicLibrary;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import util.StatusBarUtil;

/**
 * The music directory: the folders that hold the library's songs as a tree, from the deepest
 * folder common to them all. A folder row goes into the folder, a song row plays the songs of the
 * folder shown from it, and back goes up a level before it leaves. Songs in the recycle bin or under
 * a hidden folder are shown too; a tap on one asks whether to bring it back (DirectoryDialog).
 */
public class ActivityMusicDirectory extends BaseActivity {
    /**
     * Every song the tree is built from: listed ones followed by unlisted ones.
     */
    private final List<Music> musics = new ArrayList<>();
    /**
     * Used to send taps on these songs to DirectoryDialog and to leave them out of playback.
     */
    private final List<Music> unlisted = new ArrayList<>();
    /**
     * Strings are sub-folder paths and Music items are songs, with folders always before songs.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Stays null when there are no songs, and then nothing is shown.
     */
    private String root;
    private String current;
    private Toolbar toolbar;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private EmptyViewHelper emptyViewHelper;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityMusicDirectory.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_directory;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.music_directory);
        MusicRecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new DirectoryAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyImage(R.drawable.folder_empty_image);
        emptyViewHelper.setEmptyText(getString(R.string.music_empty));
        loadData(null);
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // Fixed order: index 0 is the list from getMusicList(-1), index 1 the unlisted songs, read
        // back by index in onLoadFinished.
        return Arrays.asList(MusicLibrary.getInstance().getMusicList(-1), MusicLibrary.getInstance().getUnlistedMusics());
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        musics.clear();
        unlisted.clear();
        musics.addAll(((List<List<Music>>) result).get(0));
        unlisted.addAll(((List<List<Music>>) result).get(1));
        // Unlisted songs are added so they appear in the tree alongside listed ones.
        musics.addAll(unlisted);
        root = null;
        // Folds each song's folder into root: "/s/Music/A" and "/s/Music/B/C" give "/s/Music".
        for (Music music : musics) {
            String folder = parentOf(music.getPath());
            root = root == null ? folder : commonFolder(root, folder);
        }
        // A reload keeps the shown folder when its path still starts with the new root; otherwise
        // it goes back to root.
        show(current != null && root != null && current.startsWith(root) ? current : root);
    }

    @Override
    public void onUpdate() {
        loadData(null);
    }

    private static String parentOf(String path) {
        String parent = new File(path).getParent();
        // getParent is null for "/" or a name with no separator; both map to "/".
        return parent == null ? "/" : parent;
    }

    private static String commonFolder(String a, String b) {
        // The added "/" keeps "/a/b" from counting as a parent of "/a/bc/d". There "/a/bc/d/"
        // doesn't start with "/a/b/", so a climbs to "/a", which matches. The loop also stops at
        // "/".
        while (!(b + "/").startsWith(a + "/") && !a.equals("/")) {
            a = parentOf(a);
        }
        return a;
    }

    private void show(String folder) {
        current = folder;
        rows.clear();
        if (folder != null) {
            // The case-insensitive TreeSet sorts the sub-folders and merges names that differ only
            // in case into one row.
            TreeSet<String> subfolders = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            List<Music> songs = new ArrayList<>();
            // For "/" the prefix stays "/" instead of becoming "//".
            String prefix = folder.endsWith("/") ? folder : folder + "/";
            for (Music music : musics) {
                String parent = parentOf(music.getPath());
                if (parent.equals(folder)) {
                    songs.add(music);
                } else if (parent.startsWith(prefix)) {
                    // Deeper songs give only the first level below folder. With folder "/s" and
                    // parent "/s/A/B", the prefix is "/s/", the next '/' is found after "A", and
                    // the row is "/s/A".
                    int end = parent.indexOf('/', prefix.length());
                    subfolders.add(end < 0 ? parent : parent.substring(0, end));
                }
            }
            rows.addAll(subfolders);
            rows.addAll(songs);
            // The subtitle changes only when a folder is shown; with null it keeps its old text.
            toolbar.setSubtitle(folder);
        }
        // The rows were rebuilt from scratch, so the whole list is refreshed.
        adapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
            emptyViewHelper.showEmpty();
        } else {
            emptyViewHelper.hideEmpty();
        }
    }

    @Override
    public void onBackPressed() {
        // Climbs one level per press while below root; at root, or before anything is loaded, the
        // activity leaves.
        if (current != null && root != null && !current.equals(root)) {
            show(parentOf(current));
            return;
        }
        super.onBackPressed();
    }

    private void onRowClick(Object row) {
        if (row instanceof String) {
            show((String) row);
            return;
        }
        // Unlisted songs never play from here; the dialog asks whether to bring them back.
        if (unlisted.contains(row)) {
            DirectoryDialog.newInstance((Music) row).show(getSupportFragmentManager(), null);
            return;
        }
        // The queue is the listed songs shown directly in this folder, in row order; sub-folders
        // and unlisted songs are left out.
        List<Music> songs = new ArrayList<>();
        for (Object r : rows) {
            if (r instanceof Music && !unlisted.contains(r)) {
                songs.add((Music) r);
            }
        }
        // The queue is wrapped as a set of type -6, named after the current folder path, with the
        // song count.
        MusicSet folderSet = new MusicSet(-6, current, songs.size());
        folderSet.setPath(current);
        // Playback starts at the tapped song within that queue.
        AudioController.getInstance().setMusicAndPlay(folderSet, songs, (Music) row, 2);
    }

    private class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;

        DirectoryAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_music_directory_item, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(v -> {
                // The position is read at click time; NO_POSITION while the list is re-laid out
                // means the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onRowClick(rows.get(position));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            ImageView image = holder.itemView.findViewById(R.id.music_item_image);
            TextView title = holder.itemView.findViewById(R.id.music_item_title);
            TextView extra = holder.itemView.findViewById(R.id.music_item_extra);
            // Folder rows show the folder name, its full path and the -6 icon; song rows show
            // title, artist and cover.
            if (row instanceof String) {
                title.setText(new File((String) row).getName());
                extra.setText((String) row);
                MusicImageLoader.loadResource(image, ShortcutIconMapper.getIcon(-6));
            } else {
                Music music = (Music) row;
                title.setText(music.getTitle());
                extra.setText(music.getArtist());
                MusicImageLoader.loadCover(image, music, 0);
            }
        }
    }
}
