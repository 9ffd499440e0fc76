/*
 * Hosts a selectable media list for one MediaSet and applies toolbar actions to the current
 * selection. The set and a preselected index come from the intent and are passed to
 * MediaListFragment. Delete, the more-options popup and moving into or out of the safe box all
 * read listFragment.selection. If all-files access has to be granted first, the move into the safe
 * box is retried in onActivityResult.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.base.VideoBaseActivity;

import dialog.DeleteMediaDialog;
import dialog.VideoDialogs;

import fragment.MediaListFragment;

import java.util.ArrayList;

import media.video.music.musicplayer.R;

import mediainfo.MediaInfoUtil;

import popup.menu.MediaItemsMenu;

import theme.ColorTheme;

import app.music.util.ToolbarStyler;

import util.StatusBarUtil;
import util.ToastUtil;

import videohelper.HideMediaUtil;

public class VideoEditActivity extends VideoBaseActivity implements Toolbar.OnMenuItemClickListener {

    private MediaSet mediaSet;
    /**
     * -1 is the default when the intent carries no index, and it is passed on unchanged to the
     * list fragment.
     */
    private int selectIndex = -1;

    private MediaListFragment listFragment;

    private Toolbar toolbar;

    /**
     * The extra keys must match those read in initData.
     */
    public static void launch(Context context, MediaSet mediaSet, int index) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", mediaSet);
        intent.putExtra("KEY_EDIT_SELECT_INDEX", index);
        context.startActivity(intent);
    }


    @Override
    protected boolean initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mediaSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
            selectIndex = getIntent().getIntExtra("KEY_EDIT_SELECT_INDEX", -1);
        }
        if (mediaSet == null) {
            // Without a set in the intent, a default set of type 1 is used, so initView can always
            // read mediaSet.getId().
            mediaSet = HideMediaUtil.getDefaultSet(this, 1);
        }
        return super.initData(savedInstanceState);
    }

    /**
     * 0 and 1 share the singular string and anything else uses the plural, so 3 selected reads
     * from video_select_medias.
     */
    public void updateTitle(int selectSize) {
        if (selectSize == 1 || selectSize == 0) {
            toolbar.setTitle(getString(R.string.video_select_media, selectSize));
        } else {
            toolbar.setTitle(getString(R.string.video_select_medias, selectSize));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only on API 30 and above, and only when request 111 returns with all-files access
        // granted, is the current selection moved into the safe box.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == 111 && Environment.isExternalStorageManager()){
                VideoDialogs.moveToSafeBox(this, (ArrayList<MediaItem>) listFragment.selection.getItems(), 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every action needs at least one selected item. Otherwise a toast is shown and the click
        // is still reported as handled.
        if (listFragment.selection == null || listFragment.selection.getItems().size() == 0) {
            ToastUtil.show(this, R.string.video_select_videos_is_blank);
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // The selection is copied into a new list before it is passed to the dialog.
                DeleteMediaDialog.newInstance(new ArrayList<MediaItem>(listFragment.selection.getItems()), 1).show(getSupportFragmentManager(), null);
                break;
            case R.id.menu_more:
                // The popup is anchored to the toolbar's view for this item, and it is skipped
                // when that view cannot be found.
                View v = toolbar.findViewById(item.getItemId());
                if (v != null) {
                    new MediaItemsMenu(this, listFragment.selection.getItems()).show(v);
                }
                break;
            case R.id.menu_safe:
                // A set with id -14 gets the move-out action. Any other set gets move-in, which
                // matches the icon chosen in initView.
                if (mediaSet.getId() == -14) {
                    VideoDialogs.moveOutOfSafeBox(this, (ArrayList<MediaItem>) listFragment.selection.getItems(), 1);
                } else {
                    VideoDialogs.moveToSafeBox(this, (ArrayList<MediaItem>) listFragment.selection.getItems(), 1);
                }
                break;
        }
        return true;
    }

    @Override
    public void onThemeChanged(ColorTheme theme) {
        super.onThemeChanged(theme);
        ToolbarStyler.apply(toolbar, theme);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.video_select_media, 0));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.video_menu_activity_video_editor);
        toolbar.setOnMenuItemClickListener(this);
        MenuItem safeItem = toolbar.getMenu().findItem(R.id.menu_safe);
        // The safe-box action is hidden when it is unavailable. Its icon is set only when shown,
        // using the same -14 test as onMenuItemClick.
        safeItem.setVisible(MediaInfoUtil.isSafeBoxAvailable());
        if (safeItem.isVisible()) {
            safeItem.setIcon(mediaSet.getId() == -14 ? R.drawable.video_vector_menu_safe2 : R.drawable.video_vector_menu_safe1);
        }
        listFragment = MediaListFragment.newInstance(mediaSet, true, selectIndex);
        // On a fresh start the new fragment is added under its class-name tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, listFragment, MediaListFragment.class.getName()).commitAllowingStateLoss();
        } else {
            // After recreation the fragment manager brings back its own fragment, so the field is
            // pointed at it by that tag, and selection reads then use the list on screen.
            MediaListFragment restored = (MediaListFragment) getSupportFragmentManager().findFragmentByTag(MediaListFragment.class.getName());
            if (restored != null) {
                listFragment = restored;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_video_edit;
    }
}
