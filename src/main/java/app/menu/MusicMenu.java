/*
 * Builds a popup whose items depend on how many playlists were chosen, then acts on the picked
 * item. Rename opens the playlist dialog for the single chosen set. Share gathers the songs of all
 * chosen sets on a background task and returns to the main thread to share them or to show an
 * empty-list toast.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.dialog.NewPlaylistDialog;
import app.music.util.MainActivityIntents;
import app.popup.MenuPopup;
import app.popup.PopupItem;
import data.BackgroundTask;
import data.MusicLibrary;
import media.video.music.musicplayer.R;
import util.MainThreadHelper;
import util.ToastUtil;

/**
 * "More" of the batch playlist editor: rename the one chosen playlist, or share the songs of the
 * chosen playlists.
 */
public class MusicMenu extends MenuPopup<BaseActivity> {
    private final List<MusicSet> sets;

    public MusicMenu(BaseActivity activity, List<MusicSet> sets) {
        super(activity, false);
        this.sets = sets;
        initMenu();
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        // Rename is offered only when exactly one set is chosen, which is why the click handler
        // can use sets.get(0).
        if (sets.size() == 1) {
            items.add(PopupItem.create(R.string.rename_playlist));
        }
        items.add(PopupItem.create(R.string.share));
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        // The popup is dismissed before either action starts.
        dismiss();
        if (item.getTitleRes() == R.string.rename_playlist) {
            NewPlaylistDialog.newInstanceForSet(sets.get(0), 1).show(activity.getSupportFragmentManager(), null);
        } else if (item.getTitleRes() == R.string.share) {
            BackgroundTask.execute(() -> {
                List<Music> musics = new ArrayList<>();
                for (MusicSet set : sets) {
                    for (Music music : MusicLibrary.getInstance().getMusicList(set)) {
                        // Duplicates are dropped through List.contains, which uses Music.equals,
                        // so a song found in several sets is shared once, in the order it was
                        // first met.
                        if (!musics.contains(music)) {
                            musics.add(music);
                        }
                    }
                }
                // Posted back to the main thread because the toast and the share both touch the
                // activity.
                MainThreadHelper.getInstance().post(() -> {
                    if (musics.isEmpty()) {
                        ToastUtil.show(activity, R.string.list_is_empty);
                    } else {
                        MainActivityIntents.shareMusics(activity, musics);
                    }
                });
            });
        }
    }
}
