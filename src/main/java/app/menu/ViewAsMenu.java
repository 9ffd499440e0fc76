/*
 * Offers two check items, list and grid, for one kind of set list, and checks the one matching the
 * saved choice for that kind. A tap closes the popup and saves 0 for list or 1 for grid. It then
 * walks every fragment of the activity, including nested ones, and asks each MusicSetFragment to
 * lay itself out again.
 */
package app.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.fragment.MusicSetFragment;
import app.music.util.AppPreferences;
import app.popup.MenuPopup;
import app.popup.PopupItem;

/**
 * List or grid for a set list: stores the choice and lays the open set lists out again.
 */
public class ViewAsMenu extends MenuPopup<BaseActivity> {
    private final int listType;

    public ViewAsMenu(BaseActivity activity, int listType) {
        // initNow is false because createItems reads listType, which is still unset while the
        // super constructor runs. initMenu builds the content after the assignment.
        super(activity, false);
        this.listType = listType;
        initMenu();
    }

    @Override
    protected List<PopupItem> createItems() {
        int viewAs = AppPreferences.getInstance().getViewAs(listType);
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.createCheck(R.string.view_as_list, viewAs == 0));
        items.add(PopupItem.createCheck(R.string.view_as_grid, viewAs == 1));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        // Any item other than the grid row saves 0, which is list.
        AppPreferences.getInstance().setViewAs(listType, item.getTitleRes() == R.string.view_as_grid ? 1 : 0);
        refreshLayouts(activity.getSupportFragmentManager());
    }

    private static void refreshLayouts(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MusicSetFragment) {
                ((MusicSetFragment) fragment).refreshLayout();
            }
            // Recursion reaches set lists held inside other fragments. Only added fragments are
            // descended into.
            if (fragment.isAdded()) {
                refreshLayouts(fragment.getChildFragmentManager());
            }
        }
    }
}
