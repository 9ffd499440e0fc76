/*
 * Overrides show to open a sort dialog chosen by list type instead of showing a popup. The anchor
 * view is not used.
 */
package app.menu;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AlbumSortDialog;
import app.dialog.ArtistSortDialog;
import app.dialog.GenreSortDialog;
import app.dialog.SongSortDialog;
import app.popup.MenuPopup;
import app.popup.PopupItem;

/**
 * "Sort by" of a set list's menu: opens the sort dialog of that list type (folders sort with the
 * song sort dialog).
 */
public class SortMenu extends MenuPopup<BaseActivity> {
    private final int listType;

    public SortMenu(BaseActivity activity, int listType, boolean subMenu) {
        super(activity, false);
        this.listType = listType;
    }

    @Override
    public void show(View anchor) {
        // -5 opens the album sort, -4 the artist sort, -8 the genre sort and -6 the song sort. Any
        // other type opens nothing.
        switch (listType) {
            case -5:
                AlbumSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                break;
            case -4:
                ArtistSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                break;
            case -8:
                GenreSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                break;
            case -6:
                SongSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    protected List<PopupItem> createItems() {
        // Empty because show never displays the popup, so there are no items to click.
        return new ArrayList<>();
    }

    @Override
    protected void onItemClick(PopupItem item) {
    }
}
