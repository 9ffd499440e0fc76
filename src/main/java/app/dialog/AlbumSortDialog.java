/*
 * Builds the album sort menu and saves the user's choice. createMenuItems reads the stored album
 * sort style and reverse flag, then marks the matching entry as checked. onMenuItemClick maps the
 * tapped entry's title id to a style string and a reverse flag. saveSortOption writes them to
 * AppPreferences and then calls notifyPlaylistChanged on the AudioController.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import ui.dialogs.BottomMenuItems;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;

import playback.control.AudioController;

public class AlbumSortDialog extends BaseSortDialog {

    public static AlbumSortDialog newInstance() {
        return new AlbumSortDialog();
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        String sortStyle = AppPreferences.getInstance().getAlbumSortStyle();
        boolean reverse = AppPreferences.getInstance().isAlbumSortReverse();
        List<BottomMenuItems.MenuItem2> options = new ArrayList<>();
        
        // The two title entries share the style "album" and differ only by the reverse flag, so at
        // most one of them is checked at a time.
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_title,
                "album".equals(sortStyle) && !reverse)
                .setIcon(R.drawable.vector_menu_sort_a_z));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_title_reverse,
                "album".equals(sortStyle) && reverse)
                .setIcon(R.drawable.vector_menu_sort_z_a));
        // The other styles ignore the reverse flag when deciding the check mark. For example,
        // style "year" with reverse true still checks the year entry.
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_year,
                "year".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_year));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_artist,
                "artist".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_artist));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_track_number,
                "music_count".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_track_number));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_add_time,
                "max(date)".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_date));
        // A plain, uncheckable entry. Picking it flips the reverse flag and leaves the style as it
        // is.
        options.add(BottomMenuItems.MenuItem2.createPlain(R.string.sort_reverse_all)
                .setIcon(R.drawable.vector_menu_sort_reverse));
        
        return options;
    }

    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 selected) {
        // The dialog is dismissed before the preferences change. dismissAllowingStateLoss still
        // goes through if the host's state has already been saved.
        dismissAllowingStateLoss();
        int id = selected.getTitleId();
        
        if (id == R.string.sort_title) {
            saveSortOption("album", false);
        } else if (id == R.string.sort_title_reverse) {
            saveSortOption("album", true);
        } else if (id == R.string.sort_year) {
            saveSortOption("year", false);
        } else if (id == R.string.sort_artist) {
            saveSortOption("artist", false);
        } else if (id == R.string.sort_track_number) {
            saveSortOption("music_count", false);
        } else if (id == R.string.sort_add_time) {
            saveSortOption("max(date)", false);
        } else if (id == R.string.sort_reverse_all) {
            // A null style tells saveSortOption to keep the stored style. For example, style
            // "year" with reverse false becomes "year" with reverse true.
            saveSortOption(null, !AppPreferences.getInstance().isAlbumSortReverse());
        }
    }

    /**
     * The style is written only when it is non-null, but the reverse flag is always written.
     * Choosing any style entry other than the reversed title therefore resets reverse to false.
     */
    private void saveSortOption(String sortStyle, boolean reverse) {
        if (sortStyle != null) {
            AppPreferences.getInstance().setAlbumSortStyle(sortStyle);
        }
        AppPreferences.getInstance().setAlbumSortReverse(reverse);
        // Runs after both preferences are written, so any listener reads the new sort settings.
        AudioController.getInstance().notifyPlaylistChanged();
    }
}
