/*
 * Two-item menu acting on the current play queue held by AudioController: add the queue to a
 * playlist, or share it. Both actions check getQueueCount first and show a list-is-empty toast
 * when the queue has no songs.
 */
package app.menu;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;

import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.music.util.MainActivityIntents;
import app.popup.MenuPopup;
import app.popup.PopupItem;
import playback.control.AudioController;

public class SongSelectMenu extends MenuPopup<BaseActivity> {
    public SongSelectMenu(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.add_to_list:
                if (AudioController.getInstance().getQueueCount() == 0) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                } else {
                    // The queue is read again at click time with getMusicList(false), and the
                    // playlist picker is started for a result with request code 0.
                    ActivityPlaylistSelect.startForResult(activity, AudioController.getInstance().getMusicList(false), 0);
                }
                break;
            case R.string.share:
                if (AudioController.getInstance().getQueueCount() == 0) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                } else {
                    // Sharing always goes through shareMusics, even for a one-song queue, unlike
                    // MusicSetMoreMenu.
                    MainActivityIntents.shareMusics(activity, AudioController.getInstance().getMusicList(false));
                }
                break;
        }
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.create(R.string.add_to_list));
        items.add(PopupItem.create(R.string.share));
        return items;
    }
}
