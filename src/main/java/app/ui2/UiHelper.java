/*
 * Static helpers that link shared UI code to this app's music screens. They supply list item
 * height and the main activity class, and choose theme colors. They also install the main and
 * playback control fragments and open selection, menu and sort screens.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.theme.PictureColorTheme;

import theme.ColorTheme;

import util.ContextUtil;

import java.util.List;

import media.video.music.musicplayer.R;

import app.fragment.MainControlFragment2;
import app.fragment.PlayControlsFragment;

import app.dialog.MusicMenu;
import app.dialog.MusicSetSortDialog;
import app.dialog.SongSortDialog;

import app.music.util.MusicSetUtil;

public class UiHelper {

    /**
     * Reads the list item height dimension in pixels through ContextUtil.
     */
    public static int getListItemHeight(Context context) {
        return ContextUtil.getDimensionPixelSize(context, R.dimen.music_list_item_height);
    }

    public static Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    /**
     * The three edit activities use the theme's primary color. Any other activity gets the shadow
     * color, so the theme must then be a PictureColorTheme or the cast throws ClassCastException.
     */
    public static int getThemeColor(Activity activity, ColorTheme theme) {
        if (activity instanceof ActivityEdit || activity instanceof ActivityMusicSetEdit || activity instanceof ActivityPlaylistEdit) {
            return theme.getPrimaryColor();
        } else {
            return ((PictureColorTheme) theme).getShadowColor();
        }
    }

    /**
     * Both replacements go into one transaction, tagged with the fragment class simple names so
     * they can be found by tag. commit() only schedules the change, so it must be called before
     * the activity saves its state.
     */
    public static void replaceFragments(BaseActivity activity, int mainControlId, int playControlsId) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(mainControlId, MainControlFragment2.newInstance(), MainControlFragment2.class.getSimpleName())
                .replace(playControlsId, PlayControlsFragment.newInstance(), PlayControlsFragment.class.getSimpleName())
                .commit();
    }

    public static void openMusicSelect(Activity activity, MusicSet set) {
        ActivityMusicSelect.startWithSet(activity, set);
    }

    public static void setLockBackground(ImageView imageView) {
        imageView.setImageResource(R.drawable.dialog_lock_background_default);
    }

    /**
     * The menu receives the song and a directory music set built from context.
     */
    public static void showMusicInfoDialog(BaseActivity context, List<Music> musicList, Music music, View view) {
        MusicMenu.newInstance(music, MusicSetUtil.createMusicDirectorySet(context)).show(context.getSupportFragmentManager(), null);
    }

    /**
     * Opens the song sort dialog.
     */
    public static void showSelectionDialog(ActivityMusicSelect activity, View view) {
        SongSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Opens the music set sort dialog for currentSet.
     */
    public static void showAddToSetDialog(ActivityMusicSelect activity, MusicSet currentSet, View view) {
        MusicSetSortDialog.newInstance(currentSet).show(activity.getSupportFragmentManager(), null);
    }
}
