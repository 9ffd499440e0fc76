/*
 * Popup of actions for a single MusicSet. Which items appear depends on the set's id. createItems
 * chooses entries by id, by whether a clear label exists, and by whether pinned shortcuts are
 * supported. onItemClick dismisses the popup and switches on the item's title resource. Actions
 * that need the set's songs load them with MusicLibrary on a BackgroundTask, then post the queue
 * change back through MainThreadHelper. The other actions open dialogs or activities with the set.
 * The constructor stores musicSet before calling initMenu.
 */
package app.menu;

import android.text.TextUtils;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import util.ClickGuard;
import util.MainThreadHelper;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import data.BackgroundTask;
import data.MusicLibrary;
import app.dialog.ArtworkDialog;
import app.dialog.BaseDialogFragment;
import app.dialog.NewPlaylistDialog;
import app.dialog.MusicSetSortDialog;
import operation.ArgumentBuilder;
import app.music.util.MainActivityIntents;
import app.music.util.ShortcutUtil;
import app.popup.MenuPopup;
import app.popup.PopupItem;
import playback.control.AudioController;
import androidx.core.content.pm.ShortcutManagerCompat;

public class MusicSetActionMenu extends MenuPopup<BaseActivity> {
    private MusicSet musicSet;

    public MusicSetActionMenu(BaseActivity activity, MusicSet musicSet) {
        super(activity, false);
        this.musicSet = musicSet;
        initMenu();
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.play_next:
                // The song list is loaded off the main thread; only the enqueue call is posted
                // back to it.
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Music> musics = MusicLibrary.getInstance().getMusicList(musicSet);
                        MainThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                AudioController.getInstance().enqueueNextMusics(musics);
                            }
                        });
                    }
                });
                break;
            case R.string.add_to_queue:
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Music> musics = MusicLibrary.getInstance().getMusicList(musicSet);
                        MainThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Emptiness is judged by the loaded list, and the toast
                                // reports musics.size().
                                if (musics.isEmpty()) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    ToastUtil.show(activity, activity.getString(R.string.enqueue_msg_count, musics.size()));
                                    AudioController.getInstance().enqueueMusics(musics);
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.add_to_list:
                // Emptiness here is judged by getCount() rather than a loaded list.
                // ClickGuard.isAllowed must also pass before the playlist picker opens.
                if (musicSet.getCount() == 0) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                } else if (ClickGuard.isAllowed()) {
                    ActivityPlaylistSelect.startWithSet(activity, musicSet);
                }
                break;
            case R.string.rename_playlist:
            case R.string.rename:
                // Both rename labels lead to the same dialog, built from the set with the argument
                // 1.
                NewPlaylistDialog.newInstanceForSet(musicSet, 1).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.dlg_manage_artwork:
                ArtworkDialog.newInstance(ArtworkRequest.fromMusicSet(musicSet)).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.select:
                // This is the one branch that checks musicSet for null before using it.
                if (musicSet == null || musicSet.getCount() == 0) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                } else {
                    ActivityEdit.open(activity, musicSet, null, 0);
                }
                break;
            case R.string.shuffle_all:
                // The playing list is replaced with this set and its freshly loaded songs;
                // setMusicSetList runs on the main thread.
                BackgroundTask.execute(new Runnable() {

                    @Override
                    public void run() {
                        final ArrayList<Music> musics = MusicLibrary.getInstance().getMusicList(musicSet);
                        MainThreadHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                AudioController.getInstance().setMusicSetList(musicSet, musics);
                            }
                        });
                    }
                });
                break;
            case R.string.add_songs:
                ActivityMusicSelect.startWithSet(activity, musicSet);
                break;
            case R.string.clear:
                // The clear confirmation, dialog type 4, opens only for a non-empty set. An empty
                // set gets a toast instead.
                if (musicSet.getCount() == 0) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                } else {
                    BaseDialogFragment.newInstance(4, new ArgumentBuilder().setMusicSet(musicSet)).show(activity.getSupportFragmentManager(), null);
                }
                break;
            case R.string.delete_playlist:
                // Deletion opens dialog type 3 with the set, without checking its count.
                BaseDialogFragment.newInstance(3, new ArgumentBuilder().setMusicSet(musicSet)).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(activity, musicSet);
                break;
            case R.string.sort_by:
                MusicSetSortDialog.newInstance(musicSet).show(activity.getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        // True for every id except -1. Set -1 therefore gets none of play next, add to queue, add
        // to list or the home-screen shortcut.
        boolean nowPlaying = musicSet.getId() != -1;
        if (nowPlaying) {
            items.add(PopupItem.create(R.string.play_next));
        }
        // Ids -5, -4 and -8 get the plain rename item, and ids above 1 get rename playlist. Ids 0
        // and 1, and other negative ids, get neither.
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            items.add(PopupItem.create(R.string.rename));
        } else if (musicSet.getId() > 1) {
            items.add(PopupItem.create(R.string.rename_playlist));
        }
        // Artwork management is offered for ids -5, -4, -8 and -6 only.
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() == -6) {
            items.add(PopupItem.create(R.string.dlg_manage_artwork));
        }
        // Both queue-related items follow the same id -1 exclusion as play next; items appear in
        // the order they are added here.
        if (musicSet.getId() != -1) {
            items.add(PopupItem.create(R.string.add_to_queue));
        }
        if (musicSet.getId() != -1) {
            items.add(PopupItem.create(R.string.add_to_list));
        }
        // The home-screen shortcut also requires ShortcutManagerCompat.isRequestPinShortcutSupported(activity) to be true.
        if (nowPlaying && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            items.add(PopupItem.create(R.string.add_to_home_screen));
        }
        // The clear item appears only when getClearLabel returns non-empty text, which is shown as
        // the item's summary.
        String clearLabel = MainActivityIntents.getClearLabel(activity, musicSet);
        if (!TextUtils.isEmpty(clearLabel)) {
            items.add(PopupItem.create(R.string.clear).setSummary(clearLabel));
        }
        // Deletion uses the same id test as rename playlist, so ids 0 and 1 can never be deleted
        // from this menu.
        if (musicSet.getId() > 1) {
            items.add(PopupItem.create(R.string.delete_playlist));
        }
        return items;
    }

}
