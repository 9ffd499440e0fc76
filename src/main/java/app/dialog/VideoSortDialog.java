/*
 * Offers sort choices for the video list. The chosen style and a reverse flag go into
 * VideoPreferences through the video-sort setters, then a PlayModeFilter event is posted on the
 * default EventBus. createMenuItems marks the item whose style string matches getVideoSort, and
 * each click maps to a style for applySort.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import org.greenrobot.eventbus.EventBus;

import app.state.PlayModeFilter;

import ui.dialogs.BottomMenuItems;

import video.VideoPreferences;

public class VideoSortDialog extends BaseSortDialog {

    public static VideoSortDialog newInstance() {
        return new VideoSortDialog();
    }

    /**
     * A null style keeps the stored one and writes only the reverse flag. The event goes out after
     * both writes, the same as in the folder dialog.
     */
    private static void applySort(String sortStyle, boolean reverse) {
        if (sortStyle != null) {
            VideoPreferences.getInstance()
                    .setVideoSort(sortStyle);
        }
        VideoPreferences.getInstance()
                .setVideoSortReverse(reverse);
        EventBus.getDefault().post(PlayModeFilter.of(1, -1));
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        // Only the style is read; the reverse flag does not affect which item is checked.
        String sortStyle = VideoPreferences.getInstance()
                .getVideoSort();

        ArrayList<BottomMenuItems.MenuItem2> items = new ArrayList<>();

        // These style strings begin with "video_", and onMenuItemClick writes the same strings, so
        // a change in one place must be matched in the other.
        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_size, "video_size".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_size));

        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_duration, "video_duration".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_duration));

        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_name, "video_name".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_a_z));

        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_date, "video_date".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_date));

        // No checked state; tapping it flips the reverse flag.
        items.add(BaseSortDialog.SortItem.create(R.string.video_sort_reverse_all)
                .setIcon(R.drawable.vector_menu_sort_reverse));

        return items;
    }

    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        // Closes with plain dismiss before applying the choice.
        dismiss();

        if (item.getTitleId() == R.string.video_sort_size) {
            applySort("video_size", false);
        } else if (item.getTitleId() == R.string.video_sort_duration) {
            applySort("video_duration", false);
        } else if (item.getTitleId() == R.string.video_sort_name) {
            applySort("video_name", false);
        } else if (item.getTitleId() == R.string.video_sort_date) {
            applySort("video_date", false);
        } else if (item.getTitleId() == R.string.video_sort_reverse_all) {
            // Flips isVideoSortReverse, for example from false to true, and keeps the current
            // style through the null argument.
            applySort(null, !VideoPreferences.getInstance()
                    .isVideoSortReverse());
        }
    }
}
