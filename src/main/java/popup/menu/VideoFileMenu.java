/*
 * Popup menu for one media entry, offering delete and info. A click dismisses the popup and then
 * either hands the entry to VideoDeleteHelper or shows the info dialog for its media item.
 */
package popup.menu;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import model.MediaEntry;
import app.popup.MenuPopup;
import app.popup.PopupItem;
import videodialog.VideoDeleteHelper;
import videodialog.VideoInfoDialog;

public class VideoFileMenu extends MenuPopup<BActivity> {

    private MediaEntry selection;

    public VideoFileMenu(BActivity activity, MediaEntry selection) {
        super(activity, true);
        this.selection = selection;
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.create(R.string.video_delete));
        items.add(PopupItem.create(R.string.video_video_info));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem menuItem) {
        popupWindow.dismiss();
        int itemId = menuItem.getTitleRes();
        if (itemId == R.string.video_delete) {
            VideoDeleteHelper.delete(activity, selection);
        } else if (itemId == R.string.video_video_info) {
            // Unlike MediaItemsMenu, which passes mediaItem.isAudio(), this path always passes
            // false as the audio flag.
            VideoInfoDialog.newInstance(selection.getMediaItem(), false).show(activity.getSupportFragmentManager(), null);
        }
    }
}
