/*
 * Overflow menu for the playlists screen with six fixed items. Select, sort, new list and recovery
 * open an activity or dialog. Backup and deleting empty lists run on a BackgroundTask through
 * backupLists and deleteEmptyLists, which report their result with a toast from that task.
 */
package app.menu;

import android.content.Context;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import app.backup.ListBackupHelper;
import data.BackgroundTask;
import data.MusicLibrary;
import app.dialog.NewPlaylistDialog;
import app.dialog.PlaylistSortDialog;
import app.dialog.RecoveryListDialog;
import app.popup.MenuPopup;
import app.popup.PopupItem;
import playback.control.AudioController;

public class PlaylistMenu extends MenuPopup<BaseActivity> {
    private List<MusicSet> sets;

    public PlaylistMenu(BaseActivity activity, List<MusicSet> sets) {
        super(activity, true);
        this.sets = sets;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.select:
                ActivityPlaylistEdit.start(activity, sets);
                break;
            case R.string.sort_by:
                PlaylistSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.new_list:
                int action = 0;
                // Creates a new list with action 0; renaming in MusicSetActionMenu goes through
                // newInstanceForSet instead.
                NewPlaylistDialog.newInstance(action).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.list_backup:
                BackgroundTask.execute(() -> backupLists());
                break;
            case R.string.list_recovery:
                RecoveryListDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.list_delete_empty:
                BackgroundTask.execute(() -> deleteEmptyLists());
                break;
        }
    }

    @Override
    protected List<PopupItem> createItems() {
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.create(R.string.select));
        items.add(PopupItem.createSubMenu(R.string.sort_by));
        items.add(PopupItem.create(R.string.new_list));
        items.add(PopupItem.create(R.string.list_backup));
        items.add(PopupItem.create(R.string.list_recovery));
        items.add(PopupItem.create(R.string.list_delete_empty));
        return items;
    }

    private void backupLists() {
        boolean success = false;
        Context context = activity.getApplicationContext();
        // When a backup is already busy, none is started and the failure toast is shown; otherwise
        // the toast follows backup's result.
        if (!ListBackupHelper.isBusy()) {
            success = ListBackupHelper.backup(context);
        }
        ToastUtil.show(activity, success ? R.string.list_backup_succeed : R.string.list_backup_failed);
    }

    private void deleteEmptyLists() {
        MusicLibrary library = MusicLibrary.getInstance();
        boolean success = false;
        for (MusicSet set : library.getPlaylists(false)) {
            // Only playlists with an id above 1 and a count of 0 are removed. For example, with
            // empty ids 1 and 7 and id 9 holding 3 songs, only 7 is deleted.
            if (set.getId() > 1 && set.getCount() == 0) {
                library.deleteSet(set);
                success = true;
            }
        }
        // Listeners are notified once, after the loop, and only if at least one list was deleted.
        if (success) {
            ToastUtil.show(activity, R.string.delete_success);
            AudioController.getInstance().notifyPlaylistChanged();
        } else {
            ToastUtil.show(activity, R.string.list_delete_empty_failed);
        }
    }
}
