/*
 * Builds the artist sort menu and persists the selection. The checked state comes from the stored
 * artist sort style and reverse flag. A tap is turned into a style string and a reverse flag,
 * which saveSortOption stores in AppPreferences before calling notifyPlaylistChanged on the
 * AudioController.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import ui.dialogs.BottomMenuItems;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;

import playback.control.AudioController;

public class ArtistSortDialog extends BaseSortDialog {

    public static ArtistSortDialog newInstance() {
        return new ArtistSortDialog();
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        String sortStyle = AppPreferences.getInstance().getArtistSortStyle();
        boolean reverse = AppPreferences.getInstance().isArtistSortReverse();
        List<BottomMenuItems.MenuItem2> options = new ArrayList<>();
        
        // The A–Z and Z–A entries both use style "artist" and are told apart only by the reverse
        // flag, so at most one of them shows as checked.
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_title,
                "artist".equals(sortStyle) && !reverse)
                .setIcon(R.drawable.vector_menu_sort_a_z));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_title_reverse,
                "artist".equals(sortStyle) && reverse)
                .setIcon(R.drawable.vector_menu_sort_z_a));
        // The count-based styles are checked whatever the reverse flag is, so "music_count" with
        // reverse true still checks this entry.
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_track_number,
                "music_count".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_track_number));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_album_number,
                "album_count".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_album_number));
        // Plain entry that only toggles the reverse flag and keeps the current style.
        options.add(BottomMenuItems.MenuItem2.createPlain(R.string.sort_reverse_all)
                .setIcon(R.drawable.vector_menu_sort_reverse));
        
        return options;
    }

    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 selected) {
        // Dismissed first. dismissAllowingStateLoss also works after the host's state has been
        // saved.
        dismissAllowingStateLoss();
        int id = selected.getTitleId();
        
        if (id == R.string.sort_title) {
            saveSortOption("artist", false);
        } else if (id == R.string.sort_title_reverse) {
            saveSortOption("artist", true);
        } else if (id == R.string.sort_track_number) {
            saveSortOption("music_count", false);
        } else if (id == R.string.sort_album_number) {
            saveSortOption("album_count", false);
        } else if (id == R.string.sort_reverse_all) {
            // A null style keeps the stored one. For example, "album_count" with reverse false
            // becomes "album_count" with reverse true.
            saveSortOption(null, !AppPreferences.getInstance().isArtistSortReverse());
        }
    }

    /**
     * The style is written only when it is non-null, and the reverse flag is written on every
     * call. Selecting any non-reversed style therefore also clears reverse.
     */
    private void saveSortOption(String sortStyle, boolean reverse) {
        if (sortStyle != null) {
            AppPreferences.getInstance().setArtistSortStyle(sortStyle);
        }
        AppPreferences.getInstance().setArtistSortReverse(reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }
}
