/*
 * Static entry points that show video set menus, video item menus and sort dialogs on an
 * activity's fragment manager, each without a tag.
 */
package app.ui2;

import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.dialog.VideoFolderSortDialog;
import app.dialog.VideoItemMenu;
import app.dialog.VideoSetMenu;
import app.dialog.VideoSortDialog;

public class MediaDialogs {

    /**
     * Returns 0 for every activity and type.
     */
    public static int getDefaultValue(BActivity activity, int type) {
        return 0;
    }

    public static void showMediaSetDialog(BaseActivity activity, MediaSet mediaSet, View view) {
        VideoSetMenu.newInstance(mediaSet).show(activity.getSupportFragmentManager(), null);
    }

    public static void showMediaItemDialog(BaseActivity activity, MediaSet mediaSet, List<MediaItem> items, MediaItem item, int playItemType, View view) {
        VideoItemMenu.newInstance(mediaSet, items, item, playItemType).show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Shows VideoSortDialog.
     */
    public static void showMediaFilterDialog(BActivity activity, View view) {
        VideoSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Shows VideoFolderSortDialog.
     */
    public static void showMediaSortDialog(BActivity activity, View view) {
        VideoFolderSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }
}
