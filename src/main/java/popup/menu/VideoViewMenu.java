/*
 * View-as sub menu. Each time items are built it reads the stored view mode and list style from
 * ThemeStore, so the check marks match the stored state. A click writes the choice back to
 * ThemeStore and posts a ViewModeEvent or ListStyleEvent on the default EventBus so subscribers
 * can react.
 */
package popup.menu;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import org.greenrobot.eventbus.EventBus;
import event.ListStyleEvent;
import event.ViewModeEvent;
import app.popup.MenuPopup;
import app.popup.PopupItem;
import videoutil.ThemeStore;

public class VideoViewMenu extends MenuPopup<BActivity> {

    /**
     * These are refreshed in createItems. onItemClick declares its own local listStyle and does
     * not use them.
     */
    int listStyle;
    int viewMode;

    public VideoViewMenu(BActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<PopupItem> createItems() {
        viewMode = ThemeStore.getInstance().getViewMode();
        listStyle = ThemeStore.getInstance().getListStyle();
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.createTitle(R.string.video_view_as));
        // 7: folder view, 4: file view; list styles 1: list, 0: grid, 2: full title
        if (viewMode == 7) {
            items.add(PopupItem.createCheck(R.string.video_view_folder, viewMode == 7));
            items.add(PopupItem.createCheck(R.string.video_view_file, viewMode == 4));
        } else {
            items.add(PopupItem.createCheck(R.string.video_view_folder, viewMode == 7));
            items.add(PopupItem.createCheck(R.string.view_as_list, listStyle == 1));
            items.add(PopupItem.createCheck(R.string.view_as_grid, listStyle == 0));
            items.add(PopupItem.createCheck(R.string.view_as_full_title, listStyle == 2));
        }

        return items;
    }

    @Override
    protected void onItemClick(PopupItem menuItem) {
        dismiss();
        if (menuItem.getTitleRes() == R.string.video_view_folder) {
            saveViewMode(7);
            EventBus.getDefault().post(new ViewModeEvent(7));
        } else if (menuItem.getTitleRes() == R.string.video_view_file) {
            saveViewMode(4);
            EventBus.getDefault().post(new ViewModeEvent(4));
        } else {
            // Choosing a list style also stores file view (4) as the view mode. For an item
            // matching none of the three styles, no style is written, yet the event still carries
            // style 1.
            int listStyle = 1;
            if (menuItem.getTitleRes() == R.string.view_as_list) {
                ThemeStore.getInstance().setListStyle(1);
            } else if (menuItem.getTitleRes() == R.string.view_as_grid) {
                listStyle = 0;
                ThemeStore.getInstance().setListStyle(0);
            } else if (menuItem.getTitleRes() == R.string.view_as_full_title) {
                listStyle = 2;
                ThemeStore.getInstance().setListStyle(2);
            }
            saveViewMode(4);
            EventBus.getDefault().post(new ListStyleEvent(1, listStyle));
        }
    }

    private void saveViewMode(int viewMode) {
        ThemeStore.getInstance().setViewMode(viewMode);
    }
}
