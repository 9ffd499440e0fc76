/*
 * Picks the drawable shown for a set that has no cover, by set id. Listed ids get their own icons;
 * any other id above 1 gets the playlist icon, and everything else, such as 0 or -5, gets the
 * default music icon.
 */
package app.image.transform;

import media.video.music.musicplayer.R;

/**
 * The fixed icons of the sets that have no cover of their own, by set id.
 */
public class ShortcutIconMapper {

    public static int getIcon(int setId) {
        switch (setId) {
            case 1:
                return R.drawable.views_set_favorite;
            case -2:
                return R.drawable.views_set_recent_played;
            case -3:
                return R.drawable.views_set_recent_added;
            case -11:
                return R.drawable.views_set_most_played;
            case -6:
                return R.drawable.views_set_folder;
            case -14:
                return R.drawable.views_set_hidden_folders;
            case -16:
                return R.drawable.views_set_directory;
            default:
                return setId > 1 ? R.drawable.vector_icon_playlist : getDefaultIcon();
        }
    }

    /**
     * Ignores the name and always returns the folder icon.
     */
    public static int getFolderIcon(String folderName) {
        return R.drawable.views_set_folder;
    }

    public static int getDefaultIcon() {
        return R.drawable.vector_icon_music;
    }
}
