/*
 * Offers sort choices for the list of playlists, stored as one shared style and one reverse flag
 * under "playlist_sort" and "playlist_sort_reverse". createMenuItems marks the current choice from
 * those keys, reading "default" and false when they are unset. Each click writes the keys through
 * applySort, which then notifies the player.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;

import playback.control.AudioController;

import ui.dialogs.BottomMenuItems;

public class PlaylistSortDialog extends BaseSortDialog {
    public static PlaylistSortDialog newInstance() {
        return new PlaylistSortDialog();
    }

    /**
     * 应用排序设置：持久化并通知刷新
     */
    private void applySort(String sortStyle, boolean reverse) {
        // A null style keeps the stored one, so the reverse item changes only the flag; the notify
        // runs on the calling thread, with no background job.
        if (sortStyle != null) {
            AppPreferences.getInstance().putString("playlist_sort", sortStyle);
        }
        AppPreferences.getInstance().putBoolean("playlist_sort_reverse", reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    /**
     * 创建菜单项列表
     */
    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        // These defaults match the ones onMenuItemClick reads, so the marks and the toggle agree
        // even when the keys were never written.
        String sortStyle = AppPreferences.getInstance().getString("playlist_sort", "default");
        boolean isReverse = AppPreferences.getInstance().getBoolean("playlist_sort_reverse", false);

        ArrayList<BottomMenuItems.MenuItem2> items = new ArrayList<>();

        items.add(BaseSortDialog.SortItem.create(R.string.sort_default, "default".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_playlist_sort_default));

        // The title items store "name", not "title"; only these two read isReverse.
        items.add(BaseSortDialog.SortItem.create(R.string.sort_title, "name".equals(sortStyle) && !isReverse)
                .setIcon(R.drawable.vector_menu_sort_a_z));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_title_reverse, "name".equals(sortStyle) && isReverse)
                .setIcon(R.drawable.vector_menu_sort_z_a));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_add_time, "date".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_date));

        // sort_track_number is stored as "amount", and onMenuItemClick writes that same string.
        items.add(BaseSortDialog.SortItem.create(R.string.sort_track_number, "amount".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_track_number));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_reverse_all)
                .setIcon(R.drawable.vector_menu_sort_reverse));

        return items;
    }

    /**
     * 菜单项点击
     */
    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        dismissAllowingStateLoss();

        int id = item.getTitleId();
        if (id == R.string.sort_default) {
            applySort("default", false);
        } else if (id == R.string.sort_title) {
            applySort("name", false);
        } else if (id == R.string.sort_title_reverse) {
            applySort("name", true);
        } else if (id == R.string.sort_track_number) {
            applySort("amount", false);
        } else if (id == R.string.sort_add_time) {
            applySort("date", false);
        } else if (id == R.string.sort_reverse_all) {
            // Toggles the shared flag: an unset key reads false, so the first tap stores true.
            applySort(null, !AppPreferences.getInstance().getBoolean("playlist_sort_reverse", false));
        }
    }
}
