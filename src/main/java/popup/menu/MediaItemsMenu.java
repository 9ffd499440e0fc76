/*
 * Popup menu for a selection of media items, with share and info entries. A click dismisses the
 * popup and then dispatches on the clicked entry's title resource.
 */
package popup.menu;

import app.dialog.BaseDialogFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.popup.MenuPopup;
import app.popup.PopupItem;
import videodialog.MultiVideoInfoDialog;
import videodialog.VideoInfoDialog;
import videoutil.ShareUtil;

public class MediaItemsMenu extends MenuPopup<BaseActivity> {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes before a click are
     * seen.
     */
    private List<MediaItem> items;

    public MediaItemsMenu(BaseActivity activity, List<MediaItem> mediaItems) {
        super(activity, true);
        this.items = mediaItems;
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> menuItems = new ArrayList<>();
        menuItems.add(PopupItem.create(R.string.share));
        menuItems.add(PopupItem.create(R.string.video_video_info));
        return menuItems;
    }

    @Override
    protected void onItemClick(PopupItem menuItem) {
        popupWindow.dismiss();
        int itemId = menuItem.getTitleRes();
        if (itemId == R.string.share) {
            ShareUtil.share(activity, items);
        } else if (itemId == R.string.video_video_info) {
            BaseDialogFragment dialog;
            // A single item gets the per-item info dialog, told whether it is audio. Any other
            // size, including an empty list, gets the multi-item dialog with a new ArrayList copy
            // of the list.
            if (items.size() == 1) {
                MediaItem mediaItem = items.get(0);
                dialog = VideoInfoDialog.newInstance(mediaItem, mediaItem.isAudio());
            } else {
                dialog = MultiVideoInfoDialog.newInstance(new ArrayList<>(items));
            }
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
