/*
 * Builds the song sort menu, but it reads and writes the folder sort preferences:
 * getFolderSortStyle, isFolderSortReverse and the matching setters. The current style and reverse
 * flag decide the check marks. A tap is mapped to one of "name", "amount" or "date", or to a
 * reverse toggle. saveSortOption writes the result and calls notifyPlaylistChanged on the
 * AudioController.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import ui.dialogs.BottomMenuItems;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;

import playback.control.AudioController;

public class SongSortDialog extends BaseSortDialog {

    public static SongSortDialog newInstance() {
        return new SongSortDialog();
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        String sortStyle = AppPreferences.getInstance().getFolderSortStyle();
        boolean reverse = AppPreferences.getInstance().isFolderSortReverse();
        List<BottomMenuItems.MenuItem2> options = new ArrayList<>();
        
        // The A–Z and Z–A entries both use style "name" and differ only by the reverse flag, so at
        // most one of them is checked.
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_title,
                "name".equals(sortStyle) && !reverse)
                .setIcon(R.drawable.vector_menu_sort_a_z));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_title_reverse,
                "name".equals(sortStyle) && reverse)
                .setIcon(R.drawable.vector_menu_sort_z_a));
        // "amount" and "date" are checked regardless of the reverse flag.
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_track_number,
                "amount".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_track_number));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_add_time,
                "date".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_date));
        // Plain entry that flips the reverse flag and keeps the current style.
        options.add(BottomMenuItems.MenuItem2.createPlain(R.string.sort_reverse_all)
                .setIcon(R.drawable.vector_menu_sort_reverse));
        
        return options;
    }

    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 selected) {
        // Dismissed before saving. dismissAllowingStateLoss still works after the host's state has
        // been saved.
        dismissAllowingStateLoss();
        int id = selected.getTitleId();
        
        if (id == R.string.sort_title) {
            saveSortOption("name", false);
        } else if (id == R.string.sort_title_reverse) {
            saveSortOption("name", true);
        } else if (id == R.string.sort_track_number) {
            saveSortOption("amount", false);
        } else if (id == R.string.sort_add_time) {
            saveSortOption("date", false);
        } else if (id == R.string.sort_reverse_all) {
            // A null style keeps the stored one. For example, "date" with reverse false becomes
            // "date" with reverse true.
            saveSortOption(null, !AppPreferences.getInstance().isFolderSortReverse());
        }
    }

    /**
     * The style is written only when it is non-null, and the reverse flag is always written. Any
     * non-reversed style choice therefore clears reverse before the AudioController is notified.
     */
    private void saveSortOption(String sortStyle, boolean reverse) {
        if (sortStyle != null) {
            AppPreferences.getInstance().setFolderSortStyle(sortStyle);
        }
        AppPreferences.getInstance().setFolderSortReverse(reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }
}
