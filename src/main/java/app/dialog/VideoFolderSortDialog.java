/*
 * Offers sort choices for video folders. The chosen style and a reverse flag go into
 * VideoPreferences, then a PlayModeFilter event is posted on the default EventBus. createMenuItems
 * marks the item whose style string matches the stored one, and each click maps to a style for
 * applySort.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import org.greenrobot.eventbus.EventBus;

import app.state.PlayModeFilter;

import ui.dialogs.BottomMenuItems;

import video.VideoPreferences;

public class VideoFolderSortDialog extends BaseSortDialog {
    public static VideoFolderSortDialog newInstance() {
        return new VideoFolderSortDialog();
    }


    /**
     * Static; it touches only VideoPreferences and the EventBus. A null style leaves the stored
     * style and writes only the flag, and the event is posted after both writes.
     */
    private static void applySort(String sortStyle, boolean reverse) {
        if (sortStyle != null) {
            VideoPreferences.getInstance()
                    .setVideoFolderSort(sortStyle);
        }
        VideoPreferences.getInstance()
                .setVideoFolderSortReverse(reverse);
        EventBus.getDefault()
                .post(PlayModeFilter.of(1, -1));
    }

    /**
     * 创建菜单项列表
     */
    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        // The reverse flag is not read, so the same item is checked in either direction.
        String sortStyle = VideoPreferences.getInstance()
                .getVideoFolderSort();

        ArrayList<BottomMenuItems.MenuItem2> items = new ArrayList<>();

        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_name, "video_folder_name".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_a_z));

        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_date, "video_folder_date".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_date));

        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_amount, "video_folder_amount".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_video_count));

        // No checked state; tapping it flips the stored flag.
        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_reverse_all)
                .setIcon(R.drawable.vector_menu_sort_reverse));

        return items;
    }

    /**
     * 菜单项点击
     */
    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        // Uses plain dismiss, not the dismissAllowingStateLoss used by the music sort dialogs.
        dismiss();

        if (item.getTitleId() == R.string.video_sort_name) {
            applySort("video_folder_name", false);
        } else if (item.getTitleId() == R.string.video_sort_date) {
            applySort("video_folder_date", false);
        } else if (item.getTitleId() == R.string.video_sort_amount) {
            applySort("video_folder_amount", false);
        } else if (item.getTitleId() == R.string.video_sort_reverse_all) {
            // Flips the stored flag, for example from true to false, and keeps the current style
            // through the null argument.
            applySort(null, !VideoPreferences.getInstance()
                    .isVideoFolderSortReverse());
        }
    }
}
