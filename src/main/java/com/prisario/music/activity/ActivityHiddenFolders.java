/*
 * Lists the folders and songs that the music library has marked hidden, with an empty-state view
 * when there are none. loadInBackground gathers both lists from MusicLibrary into one LoadParams.
 * onLoadFinished passes that result to the adapter and shows or hides the empty view based on the
 * item count. onUpdate reloads through the base class, and the toolbar's add item opens
 * ActivityHiddenFoldersAdd.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import util.StatusBarUtil;

import ma.LoadParams;

import media.video.music.musicplayer.R;

import app.ui.EmptyViewHelper;

import ui.adapter.FolderAdapter;
import ui.adapter.HiddenFolderAdapter;

import data.MusicLibrary;

public class ActivityHiddenFolders extends BaseActivity {

    private FolderAdapter folderAdapter;
    private MusicRecyclerView recyclerView;
    private EmptyViewHelper emptyViewHelper;

    /**
     * Starts the screen with an explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFolders.class));
    }

    @Override
    protected Object loadInBackground(Object arg1) {
        // Folders and songs travel together in one LoadParams, which becomes arg2 of
        // onLoadFinished.
        LoadParams params = new LoadParams<>();
        params.setFolders(MusicLibrary.getInstance().getHiddenFolders(-14));
        params.setSongs(MusicLibrary.getInstance().getHiddenSongs(-18));
        return params;
    }

    @Override
    protected void onLoadFinished(Object arg1, Object arg2) {
        // arg2 is the object returned by loadInBackground, so the cast matches what that method
        // builds.
        LoadParams loadParams = (LoadParams) arg2;
        folderAdapter.setData(loadParams);
        // The empty check uses the adapter's item count after setData, so it reflects what the
        // adapter actually shows.
        if (folderAdapter.getItemCount() == 0) {
            emptyViewHelper.showEmpty();
        } else {
            emptyViewHelper.hideEmpty();
        }
    }


    @Override
    public void onUpdate() {
        // Every update triggers a full reload through the base reloadData, which then calls back
        // into onLoadFinished.
        reloadData();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_add) {
                    ActivityHiddenFoldersAdd.start(ActivityHiddenFolders.this);
                }
                return true;
            }
        });
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        HiddenFolderAdapter hiddenFolderAdapter = new HiddenFolderAdapter(this);
        // The field keeps the base FolderAdapter type, and onLoadFinished calls it through that
        // type.
        folderAdapter = hiddenFolderAdapter;
        recyclerView.setAdapter(hiddenFolderAdapter);
        // The empty view is inflated from the ViewStub, and the helper switches between it and the
        // list.
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setAnimated(false);
        emptyViewHelper.setEmptyImage(R.drawable.folder_empty_image);
        emptyViewHelper.setEmptyText(getString(R.string.no_hidden_folders));
        // The adapter and empty view are configured first, because onLoadFinished uses both.
        onUpdate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }
}
