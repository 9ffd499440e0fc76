/*
 * Two-item popup menu for LockActivity: one item opens the lock dialog through LockDialogUtil, the
 * other quits the app. Each click dismisses the menu first and then switches on the item's title
 * resource.
 */
package app.menu;

import com.prisario.music.activity.LockActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.lock.LockDialogUtil;
import app.music.util.AdHelper;
import app.popup.MenuPopup;
import app.popup.PopupItem;
import app.ui2.AppLifecycle;

public class LockMenu extends MenuPopup<LockActivity> {
    public LockMenu(LockActivity activity) {
        super(activity, true);
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.lock_dialog_title:
                LockDialogUtil.show(activity);
                break;
            case R.string.adv_quit:
                // Quit does not run exitApp directly; it passes it to showThemedAd as a
                // callback.
                AdHelper.showThemedAd(activity, new Runnable() {
                    @Override
                    public void run() {
                        // A fresh AppLifecycle is created only to call exitApp, once showThemedAd
                        // runs this callback.
                        new AppLifecycle().exitApp();
                    }
                });
                break;
        }
    }

    @Override
    protected List<PopupItem> createItems() {
        // Capacity 2 matches the two fixed items, in display order.
        List<PopupItem> items = new ArrayList<>(2);
        items.add(PopupItem.create(R.string.lock_dialog_title));
        items.add(PopupItem.create(R.string.adv_quit));
        return items;
    }
}
