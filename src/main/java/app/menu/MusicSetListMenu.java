/*
 * Overflow menu for a whole list of music sets of type listType. Select is always offered. Types
 * -5, -4 and -8 add shuffle, view-as and sort; type -6 adds shuffle and sort; any other type shows
 * only select. Sort and view-as open a second menu, SortMenu or ViewAsMenu, at the same anchorView
 * after this one is dismissed.
 */
package app.menu;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.music.util.MusicSetUtil;
import app.popup.MenuPopup;
import app.popup.PopupItem;
import playback.control.AudioController;

public class MusicSetListMenu extends MenuPopup<BaseActivity> {

    private int listType;
    private List<MusicSet> sets;

    public MusicSetListMenu(BaseActivity baseActivity, int listType, List<MusicSet> sets) {
        super(baseActivity, false);
        this.listType = listType;
        this.sets = sets;
        initMenu();
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        MenuPopup<BaseActivity> menu = null;
        switch (item.getTitleRes()) {
            case R.string.shuffle_all:
                // Plays the set built by MusicSetUtil.createSongsSet and passes null instead of a
                // loaded song list, whereas MusicSetActionMenu loads the songs first.
                AudioController.getInstance().setMusicSetList(MusicSetUtil.createSongsSet(activity), null);
                break;
            case R.string.select:
                // The edit screen receives the list type and every set held by this menu.
                ActivityMusicSetEdit.start(activity, listType, sets, null, 0);
                break;
            case R.string.sort_by:
                menu = new SortMenu(activity, listType, true);
                break;
            case R.string.view_as:
                menu = new ViewAsMenu(activity, listType);
                break;
        }
        // Only the two submenu items assign menu; the other actions finish inside the switch.
        if (menu != null) {
            menu.show(anchorView);
        }
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.create(R.string.select));
        switch (listType) {
            case -5:
            case -4:
            case -8:
                items.add(PopupItem.create(R.string.shuffle_all));
                items.add(PopupItem.createSubMenu(R.string.view_as));
                items.add(PopupItem.createSubMenu(R.string.sort_by));
                break;
            case -6:
                items.add(PopupItem.create(R.string.shuffle_all));
                items.add(PopupItem.createSubMenu(R.string.sort_by));
                break;
        }
        return items;
    }
}
