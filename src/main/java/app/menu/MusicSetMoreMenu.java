/*
 * Popup for songs picked from one MusicSet, offering delete or remove-from-list, plus share. Each
 * action hands the musics list to a dialog fragment or a share intent. Placement is overridden:
 * getShowLocation puts it at x 0, two 48 dp rows plus 10 pixels above the anchor. getGravity pins
 * it top right, or top left in right-to-left layouts.
 */
package app.menu;

import android.view.Gravity;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import util.ContextUtil;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.dialog.BaseDialogFragment;
import operation.ArgumentBuilder;
import app.music.util.MainActivityIntents;
import app.popup.MenuPopup;
import app.popup.PopupItem;

public class MusicSetMoreMenu extends MenuPopup<BaseActivity> {
    private MusicSet musicSet;
    private ArrayList<Music> musics;

    public MusicSetMoreMenu(BaseActivity activity, MusicSet musicSet, ArrayList<Music> musics) {
        super(activity, false);
        this.musicSet = musicSet;
        this.musics = musics;
        initMenu();
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.remove_from_list:
                // Removal passes the set as well as the songs; deletion below passes the songs
                // only, with dialog type 1 instead of 2.
                BaseDialogFragment.newInstance(2, new ArgumentBuilder().setMusics(musics).setMusicSet(musicSet)).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.delete:
                BaseDialogFragment.newInstance(1, new ArgumentBuilder().setMusics(musics)).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.share:
                // More than one song is shared as a group; exactly one is shared on its own
                // through musics.get(0).
                boolean multi = musics.size() > 1;
                if (multi) {
                    MainActivityIntents.shareMusics(activity, musics);
                } else {
                    MainActivityIntents.shareMusic(activity, musics.get(0));
                }
                break;
        }
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        // Ids 0 and below, except -11 and -2, show delete. Ids -11, -2 and any id above 0 show
        // remove from list. For example, id 5 gives remove and id -3 gives delete.
        items.add(PopupItem.create(musicSet.getId() != -11 && musicSet.getId() != -2 && musicSet.getId() <= 0 ? R.string.delete : R.string.remove_from_list));
        items.add(PopupItem.create(R.string.share));
        return items;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected int[] getShowLocation(View view) {
        int height = DensityUtil.dp2px(activity, 48);
        int padding = 10;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The horizontal position ignores the anchor; gravity decides the side.
        location[0] = 0;
        // The padding is raw pixels, not dp. If dp2px turns 48 dp into 144, the popup's y is the
        // anchor's y minus 10 + 288 = 298.
        location[1] -= padding + (height * 2);
        return location;
    }

    @Override
    protected int getGravity() {
        return (ContextUtil.isRtl(activity) ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
    }

}
