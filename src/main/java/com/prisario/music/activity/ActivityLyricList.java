/*
 * Lists the ".lrc" files a song can use, from the song's own folder and the app's lyric folder.
 * paths holds full paths while the adapter shows only names, both filled by refresh in the same
 * order. A tap binds the path and closes; a long press on a file opens LyricFileDialog, which
 * reports back through onLyricFileChanged. getTitleRes, onPathClicked, refresh and listPaths are
 * hooks that ActivityLrcBrowser overrides to turn the screen into a folder browser.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.LyricFileDialog;
import app.lyric.LyricHelper;
import lyricstore.LyricManager;
import media.video.music.musicplayer.R;
import theme.ThemeManager;
import util.StatusBarUtil;

/**
 * The lyric files a song can take: the ".lrc" files beside it and in the lyric folder. A tap binds
 * the file to the song, a long press offers rename and delete; "browse" looks in other folders.
 */
public class ActivityLyricList extends BaseActivity {

    protected Music music;
    /**
     * Full paths behind the adapter's name-only rows, same index for the same row.
     */
    protected final List<String> paths = new ArrayList<>();
    protected ArrayAdapter<String> adapter;
    protected TextView pathText;

    public static void start(Activity activity, Music music) {
        activity.startActivity(new Intent(activity, ActivityLyricList.class).putExtra("music", music));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        // Returns true when no song was passed.
        return music == null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(getTitleRes());
        pathText = rootView.findViewById(R.id.lyric_list_path);
        ListView listView = rootView.findViewById(R.id.lyric_list);
        adapter = createAdapter(this);
        listView.setAdapter(adapter);
        // position indexes paths, which matches the adapter because refresh fills both in one
        // loop.
        listView.setOnItemClickListener((parent, view, position, id) -> onPathClicked(paths.get(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            File file = new File(paths.get(position));
            // Folder rows, which only the browser lists, get no dialog. The press is still
            // consumed (true), so no click follows it.
            if (file.isFile()) {
                LyricFileDialog.newInstance(new LyricFile(file.getPath())).show(getSupportFragmentManager(), null);
            }
            return true;
        });
        // The browser opens for the same song.
        rootView.findViewById(R.id.lyric_list_browse).setOnClickListener(v -> ActivityLrcBrowser.start(this, music));
        // Runs last because refresh uses adapter and pathText, both set above.
        refresh();
    }

    /** A list of texts whose rows take the theme's text colour. */
    static ArrayAdapter<String> createAdapter(Context context) {
        return new ArrayAdapter<String>(context, R.layout.activity_lyric_list_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ThemeManager.getInstance().applyTheme(view);
                return view;
            }
        };
    }

    protected int getTitleRes() {
        return R.string.lyric_files;
    }

    /** Binds the lyric file to the song and closes. */
    protected void onPathClicked(String path) {
        LyricHelper.updateLyricPath(music, path);
        finish();
    }

    /** Lists the files again. */
    public void refresh() {
        paths.clear();
        paths.addAll(listPaths());
        adapter.clear();
        for (String path : paths) {
            adapter.add(new File(path).getName());
        }
        // pathText doubles as the empty-list message and is hidden when there are rows.
        pathText.setText(paths.isEmpty() ? getString(R.string.list_is_empty) : null);
        pathText.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected List<String> listPaths() {
        List<String> list = new ArrayList<>();
        // No song path means no song folder; that slot is then skipped.
        File songFolder = music.getPath() == null ? null : new File(music.getPath()).getParentFile();
        // The song's folder is read first, so its files come first. If the song lives in the lyric
        // folder, the second pass finds the same paths and the contains check drops them.
        for (File folder : new File[]{songFolder, LyricManager.getLyricFolder()}) {
            File[] files = folder == null ? null : folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The extension test is case-insensitive; sub-folders are skipped.
                    if (file.isFile() && file.getName().toLowerCase().endsWith(".lrc") && !list.contains(file.getPath())) {
                        list.add(file.getPath());
                    }
                }
            }
        }
        return list;
    }

    /** A listed file was renamed (newPath) or deleted (newPath null). */
    public void onLyricFileChanged(String oldPath, String newPath) {
        // Both arguments are ignored; the list is simply read again from disk.
        refresh();
    }
}
