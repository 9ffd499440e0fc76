/*
 * Offers sort choices for one music set and stores the choice in AppPreferences, keyed by the
 * set's id. createMenuItems reads the stored style and reverse flag to mark the current choice,
 * and onMenuItemClick maps each item to a style string for applySort. applySort saves the choice
 * first. Then it either shuffles the set, saves the new order for sets with a positive id, or only
 * notifies the player. The shuffle and the order save run through BackgroundTask.
 */
package app.dialog;

import android.os.Bundle;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import util.App;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;

import playback.control.AudioController;

import ui.dialogs.BottomMenuItems;

import data.BackgroundTask;
import data.MusicLibrary;

public class MusicSetSortDialog extends BaseSortDialog {
    /**
     * Set by readArguments from the "set" key; every preference and library call here is keyed by
     * its id.
     */
    private MusicSet musicSet;

    /**
     * The set is passed in the arguments under "set", and readArguments reads it back from that
     * same key.
     */
    public static MusicSetSortDialog newInstance(MusicSet musicSet) {
        MusicSetSortDialog dialog = new MusicSetSortDialog();
        Bundle args = new Bundle();
        args.putParcelable("set", musicSet);
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Static, so the background job needs no dialog. When shuffleSet returns false it shows a
     * toast through the App context; only a true result notifies the player.
     */
    private static void playIfNotEmpty(MusicSet musicSet) {
        if (!MusicLibrary.getInstance().shuffleSet(musicSet.getId())) {
            ToastUtil.show(App.getInstance().getContext(), R.string.list_is_empty);
            return;
        }
        AudioController.getInstance().notifyPlaylistChanged();
    }

    /**
     * 应用排序设置：持久化、落库并通知
     */
    private static void applySort(String sortStyle, boolean reverse, MusicSet musicSet) {
        // A null style keeps the stored style and changes only the reverse flag; the sort_reverse
        // item depends on this.
        if (sortStyle != null) {
            AppPreferences.getInstance().setSortStyle(musicSet.getId(), sortStyle);
        }
        AppPreferences.getInstance().setSortReverse(musicSet.getId(), reverse);

        Runnable action;
        // The random item stores "sort" and leads to a shuffle. Example: with "sort" stored, a tap
        // on reverse passes null, so this test fails and the else branch saves the order instead
        // of shuffling again.
        if ("sort".equals(sortStyle)) {
            action = () -> playIfNotEmpty(musicSet);
        } else {
            // Sets with an id of 0 or below get no saved order: the player is notified at once on
            // this thread and no background job is queued.
            if (musicSet.getId() <= 0) {
                AudioController.getInstance().notifyPlaylistChanged();
                return;
            }
            action = new Runnable() {
                @Override
                public void run() {
                    // Loads the set's list and saves its order under the set id, then notifies,
                    // all in one job, so the notify comes after the save.
                    ArrayList<Music> musicList = MusicLibrary.getInstance().getMusicList(musicSet);
                    MusicLibrary.getInstance().saveMusicOrder(musicList, musicSet.getId());
                    AudioController.getInstance().notifyPlaylistChanged();
                }
            };
        }
        BackgroundTask.execute(action);
    }

    /**
     * 创建菜单项列表
     */
    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        // Read once each time the menu is built. Only the two title items look at isReverse, so
        // every other item is marked whether or not the order is reversed.
        String sortStyle = AppPreferences.getInstance().getSortStyle(musicSet.getId());
        boolean isReverse = AppPreferences.getInstance().isSortReverse(musicSet.getId());

        ArrayList<BottomMenuItems.MenuItem2> items = new ArrayList<>();
        // The track-order item appears only for the set with id -5, and onMenuItemClick checks the
        // same id again.
        if (musicSet.getId() == -5) {
            items.add(BaseSortDialog.SortItem.create(R.string.sort_default, "track".equals(sortStyle))
                    .setIcon(R.drawable.vector_menu_sort_default));
        }

        // Both title items match "title"; for example, style "title" with reverse true marks only
        // the Z-A item.
        items.add(BaseSortDialog.SortItem.create(R.string.sort_title, "title".equals(sortStyle) && !isReverse)
                .setIcon(R.drawable.vector_menu_sort_a_z));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_title_reverse, "title".equals(sortStyle) && isReverse)
                .setIcon(R.drawable.vector_menu_sort_z_a));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_year, "year".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_year));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_artist, "artist".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_artist));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_album, "album".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_album));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_folder, "folder_path".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_folder));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_add_time, "date".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_date));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_size, "size".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_size));

        items.add(BaseSortDialog.SortItem.create(R.string.sort_random, "sort".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_radom));

        // The reverse item has no checked state; tapping it flips the flag.
        items.add(BaseSortDialog.SortItem.create(R.string.sort_reverse)
                .setIcon(R.drawable.vector_menu_sort_reverse));

        return items;
    }

    /**
     * 菜单项点击
     */
    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        // dismissAllowingStateLoss does not throw if the host's state has already been saved.
        dismissAllowingStateLoss();

        int id = item.getTitleId();
        if (id == R.string.sort_default) {
            // Ignores the default item for any other set, so the preferences stay unchanged.
            if (musicSet.getId() != -5) return;
            applySort("track", false, musicSet);
        } else if (id == R.string.sort_title) {
            applySort("title", false, musicSet);
        } else if (id == R.string.sort_title_reverse) {
            applySort("title", true, musicSet);
        } else if (id == R.string.sort_year) {
            applySort("year", false, musicSet);
        } else if (id == R.string.sort_artist) {
            applySort("artist", false, musicSet);
        } else if (id == R.string.sort_album) {
            applySort("album", false, musicSet);
        } else if (id == R.string.sort_folder) {
            applySort("folder_path", false, musicSet);
        } else if (id == R.string.sort_add_time) {
            applySort("date", false, musicSet);
        } else if (id == R.string.sort_size) {
            applySort("size", false, musicSet);
        } else if (id == R.string.sort_random) {
            applySort("sort", false, musicSet);
        } else if (id == R.string.sort_reverse) {
            // Flips this set's stored flag, for example from false to true; the null style keeps
            // the current style.
            applySort(null, !AppPreferences.getInstance().isSortReverse(musicSet.getId()), musicSet);
        }
    }

    @Override
    public void readArguments(Bundle state) {
        // The key must match the "set" key that newInstance writes.
        musicSet = (MusicSet) state.getParcelable("set");
    }
}
