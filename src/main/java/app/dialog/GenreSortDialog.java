/*
 * Builds the genre sort menu and stores the chosen option. Unlike the album and artist dialogs, it
 * reads and writes raw AppPreferences keys: "genre_sort", which defaults to "genres", and
 * "genre_sort_reverse", which defaults to false. Every save ends by calling notifyPlaylistChanged
 * on the AudioController.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import ui.dialogs.BottomMenuItems;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;

import playback.control.AudioController;

public class GenreSortDialog extends BaseSortDialog {

    public static GenreSortDialog newInstance() {
        return new GenreSortDialog();
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        // These keys and defaults must match the ones used in onMenuItemClick and saveSortOption.
        // If they differ, the check marks and the toggle would read different values.
        String sortStyle = AppPreferences.getInstance().getString("genre_sort", "genres");
        boolean reverse = AppPreferences.getInstance().getBoolean("genre_sort_reverse", false);
        List<BottomMenuItems.MenuItem2> options = new ArrayList<>();
        
        // Title A–Z and Z–A share the style "genres" and differ only by the reverse flag.
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_title,
                "genres".equals(sortStyle) && !reverse)
                .setIcon(R.drawable.vector_menu_sort_a_z));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_title_reverse,
                "genres".equals(sortStyle) && reverse)
                .setIcon(R.drawable.vector_menu_sort_z_a));
        options.add(BottomMenuItems.MenuItem2.createChecked(R.string.sort_track_number,
                "music_count".equals(sortStyle))
                .setIcon(R.drawable.vector_menu_sort_track_number));
        // Plain entry that flips only the reverse flag.
        options.add(BottomMenuItems.MenuItem2.createPlain(R.string.sort_reverse_all)
                .setIcon(R.drawable.vector_menu_sort_reverse));
        
        return options;
    }

    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 selected) {
        dismissAllowingStateLoss();
        int id = selected.getTitleId();
        
        if (id == R.string.sort_title) {
            saveSortOption("genres", false);
        } else if (id == R.string.sort_title_reverse) {
            saveSortOption("genres", true);
        } else if (id == R.string.sort_track_number) {
            saveSortOption("music_count", false);
        } else if (id == R.string.sort_reverse_all) {
            // Reads the current flag with the same default of false and stores its negation.
            // Passing null keeps the stored style.
            saveSortOption(null, !AppPreferences.getInstance().getBoolean("genre_sort_reverse", false));
        }
    }

    /**
     * A null style skips the style write, but the reverse flag is always written. Picking
     * "music_count" therefore resets reverse to false.
     */
    private void saveSortOption(String sortStyle, boolean reverse) {
        if (sortStyle != null) {
            AppPreferences.getInstance().putString("genre_sort", sortStyle);
        }
        AppPreferences.getInstance().putBoolean("genre_sort_reverse", reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }
}
