/*
 * Overflow menu for video screens whose entries depend on a mode number. Modes 4 and 5 come from
 * the media-set constructor, and the int constructor takes any mode directly. createItems builds
 * the list for the current mode. onItemClick dismisses the popup and routes each entry to an
 * activity, a dialog or a sub menu, and some actions act only in certain modes. Sub menus and
 * dialogs open at the same anchorView as this popup.
 */
package popup.menu;

import android.util.Log;

import database.MediaDatabase;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.VideoActivitySetting;
import com.prisario.video.activity.VideoEditActivity;
import com.prisario.video.activity.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import helper.VideoHelper;

import util.DebugConfig;
import util.MainThreadHelper;
import util.ToastUtil;

import app.popup.MenuPopup;
import app.popup.PopupItem;

import executor.BackgroundExecutor;

import app.ui2.MediaDialogs;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class VideoMainMenu extends MenuPopup<BActivity> {

    // 4: all videos, 5: inside a media set, 6: security, 7: folders
    private int mode;
    /**
     * Only the media-set constructor sets this. With the int constructor it stays null and is
     * passed as null when select launches the edit screen.
     */
    private MediaSet mediaSet;

    public VideoMainMenu(BActivity activity, int mode) {
        super(activity, false);
        this.mode = mode;
        // mode is already assigned here, so it is in place for initMenu, because createItems
        // chooses the entries by mode.
        initMenu();
    }

    public VideoMainMenu(BActivity activity, MediaSet mediaSet) {
        super(activity, false);
        this.mediaSet = mediaSet;
        // A set id of -1 selects the all-videos layout (mode 4). Any other id counts as being
        // inside a set (mode 5).
        this.mode = mediaSet.getId() == -1 ? 4 : 5;
        initMenu();
    }

    @Override
    protected List<PopupItem> createItems() {
        if (DebugConfig.enabled) Log.e("PopupMainMenu",
                "getPopupItems:" + activity.getResources().getConfiguration().locale.getLanguage());
        List<PopupItem> items = new ArrayList<>();
        // Modes 4, 5 and 7 all have last play, sort and settings, and add private video only when
        // VideoHelper reports it enabled. Mode 5 has no view-as entry, mode 7 has no select entry,
        // and mode 6 lists only security settings. Any other mode yields an empty list.
        if (mode == 4) {
            items.add(PopupItem.create(R.string.video_last_play));
            items.add(PopupItem.create(R.string.video_select));
            items.add(PopupItem.createSubMenu(R.string.video_view_as));
            items.add(PopupItem.createSubMenu(R.string.video_sort_by));
            if (VideoHelper.isPrivateVideoEnabled()) {
                items.add(PopupItem.create(R.string.video_private_video));
            }
            items.add(PopupItem.create(R.string.settings));
        } else if (mode == 5) {
            items.add(PopupItem.create(R.string.video_last_play));
            items.add(PopupItem.create(R.string.video_select));
            items.add(PopupItem.createSubMenu(R.string.video_sort_by));
            if (VideoHelper.isPrivateVideoEnabled()) {
                items.add(PopupItem.create(R.string.video_private_video));
            }
            items.add(PopupItem.create(R.string.settings));
        } else if (mode == 6) {
            items.add(PopupItem.create(R.string.video_security_settings));
        } else if (mode == 7) {
            items.add(PopupItem.create(R.string.video_last_play));
            items.add(PopupItem.createSubMenu(R.string.video_view_as));
            items.add(PopupItem.createSubMenu(R.string.video_sort_by));
            if (VideoHelper.isPrivateVideoEnabled()) {
                items.add(PopupItem.create(R.string.video_private_video));
            }
            items.add(PopupItem.create(R.string.settings));
        }
        return items;
    }

    @Override
    protected void onItemClick(PopupItem menuItem) {
        dismiss();
        int itemId = menuItem.getTitleRes();
        if (itemId == R.string.video_last_play) {
            // The database query and the playlist build both run on the background executor. Only
            // the call that opens the player is posted back to the main thread.
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Asks for one item from the set with id -2 and takes the first one. An empty
                    // result shows a toast instead.
                    List<MediaItem> currentList = MediaDatabase.queryItems(1,
                            new MediaSet(-2), true);
                    if (currentList.size() == 0) {
                        ToastUtil.show(activity, R.string.video_none_last_play_video);
                    } else {
                        final MediaItem last = currentList.get(0);
                        final List<MediaItem> playlist = VideoHelper.getPlaylist((last));
                        MainThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlayOpener.doLastPlayClicked(activity, playlist, last);
                            }
                        });
                    }
                }
            });
        } else if (itemId == R.string.video_select) {
            // Entries are checked against the mode again, so a click that does not fit the mode
            // does nothing beyond the dismiss.
            if (mode == 4 || mode == 5) {
                VideoEditActivity.launch(activity, mediaSet, -1);
            }
        } else if (itemId == R.string.video_view_as) {
            if (mode == 4 || mode == 7) {
                new VideoViewMenu(activity).show(anchorView);
            }
        } else if (itemId == R.string.video_private_video) {
            HideVideoActivity.launch(activity);
        } else if (itemId == R.string.video_sort_by) {
            // Modes 4 and 5 get the filter dialog, while folder mode 7 gets the sort dialog.
            if (mode == 4 || mode == 5) {
                MediaDialogs.showMediaFilterDialog(activity, anchorView);
            } else if (mode == 7) {
                MediaDialogs.showMediaSortDialog(activity, anchorView);
            }
        } else if (itemId == R.string.video_security_settings) {
            VideoActivitySetting.launch(activity, 3002);
        } else if (itemId == R.string.settings) {
            AndroidUtil.start(activity, VideoSettingsActivity.class);
        }
    }
}
