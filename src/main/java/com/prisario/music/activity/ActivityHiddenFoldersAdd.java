/*
 * Shows the library's folders so the user can pick ones to hide. initView builds the list and
 * starts a load; loadInBackground reads the folder sets and onLoadFinished hands them to the
 * adapter. A row's action removes the row at once, then marks that folder hidden on a background
 * thread.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.ui.EmptyViewHelper;
import data.BackgroundTask;
import data.MusicLibrary;
import ma.LoadParams;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import ui.adapter.FolderAdapter;

/** The library's folders; a row's button hides that folder and its songs from every list. */
public class ActivityHiddenFoldersAdd extends BaseActivity {
    private FolderAdapter adapter;
    private EmptyViewHelper emptyViewHelper;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFoldersAdd.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hide_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // FolderAdapter is subclassed in place: the action label becomes "hide" and onAction does
        // the hiding. There is no undo, so a hidden row only comes back through a later reload.
        adapter = new FolderAdapter(getLayoutInflater()) {
            @Override
            protected int getActionText() {
                return R.string.hide;
            }

            @Override
            protected void onAction(Object item, int position) {
                // The row leaves the adapter's own items list on the main thread before the
                // background write starts. The list shrinks at once while the library update is
                // still pending.
                items.remove(position);
                notifyItemRemoved(position);
                BackgroundTask.execute(() -> {
                    // The notify call comes after setFolderHidden, so it fires only once the
                    // hidden flag has been written.
                    MusicLibrary.getInstance().setFolderHidden((MusicSet) item, true);
                    AudioController.getInstance().notifyPlaylistChanged();
                });
            }
        };
        recyclerView.setAdapter(adapter);
        emptyViewHelper = new EmptyViewHelper(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyImage(R.drawable.folder_empty_image);
        // Runs the first load, whose result arrives in onLoadFinished below.
        reloadData();
    }

    @Override
    protected Object loadInBackground(Object arg) {
        LoadParams<Object> params = new LoadParams<>();
        // The sets for list type -6 go into LoadParams as folders, the wrapper that
        // FolderAdapter.setData takes.
        params.setFolders(MusicLibrary.getInstance().getMusicSets(-6));
        return params;
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        adapter.setData((LoadParams<?>) result);
        // The empty image shows exactly when the load gave zero folders.
        emptyViewHelper.setEmptyVisible(adapter.getItemCount() == 0);
    }
}
