/*
 * Turns the lyric file list into a storage browser, starting at the external storage directory.
 * listPaths is replaced so it lists the current folder: sub-folders and ".lrc" files, with hidden
 * entries skipped. Clicking a folder moves current into it and refreshes. Clicking a file goes to
 * the base class, which binds it to the song and closes. Back climbs one level per press until the
 * root, and only then leaves.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.music.musicplayer.R;

/**
 * Browses the storage for a lyric file: a folder row goes into it, a ".lrc" row binds that file to
 * the song, and back goes up a level before it leaves.
 */
public class ActivityLrcBrowser extends ActivityLyricList {

    /**
     * Top of the browse; back stops climbing here.
     */
    private File root;
    /**
     * Folder being listed, changed by folder clicks and by back.
     */
    private File current;

    public static void start(Activity activity, Music music) {
        activity.startActivity(new Intent(activity, ActivityLrcBrowser.class).putExtra("music", music));
    }

    @Override
    protected void initView(View rootView, android.os.Bundle savedInstanceState) {
        // root and current must be set before super.initView, because the base initView calls
        // refresh(), which calls listPaths() and reads current.
        root = Environment.getExternalStorageDirectory();
        current = root;
        super.initView(rootView, savedInstanceState);
        // The browse button is hidden here, since this screen is itself the browser.
        rootView.findViewById(R.id.lyric_list_browse).setVisibility(View.GONE);
    }

    @Override
    protected int getTitleRes() {
        return R.string.lyric_browse;
    }

    @Override
    protected void onPathClicked(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            current = file;
            refresh();
        } else {
            super.onPathClicked(path);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs after the base refresh, so the current path always shows and replaces the base's
        // empty-list message.
        pathText.setVisibility(View.VISIBLE);
        pathText.setText(current.getPath());
    }

    @Override
    protected List<String> listPaths() {
        List<String> list = new ArrayList<>();
        // listFiles gives null for an unreadable folder or a non-folder, and the list then stays
        // empty.
        File[] files = current == null ? null : current.listFiles();
        if (files != null) {
            // Folders come first, then names compare without case. For example "b.lrc", "A",
            // "a.lrc" order as "A", "a.lrc", "b.lrc" when "A" is a folder.
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                // The extension test is case-insensitive, so "SONG.LRC" is kept.
                if (!file.isHidden() && (file.isDirectory() || file.getName().toLowerCase().endsWith(".lrc"))) {
                    list.add(file.getPath());
                }
            }
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // Climbs while current is below root and has a parent; at root, or at the filesystem top,
        // the activity leaves.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            current = current.getParentFile();
            refresh();
        } else {
            super.onBackPressed();
        }
    }
}
