/*
 * Unhides folders and songs. A row's button takes the row out of the list at once. A background
 * task then clears its hidden flag in MusicLibrary and tells AudioController that the playlist
 * changed.
 */
package ui.adapter;

import android.app.Activity;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.BackgroundTask;
import data.MusicLibrary;
import media.video.music.musicplayer.R;
import playback.control.AudioController;

/** The hidden folders and songs; a row's button shows it again in every list. */
public class HiddenFolderAdapter extends FolderAdapter {

    public HiddenFolderAdapter(Activity activity) {
        super(activity.getLayoutInflater());
    }

    @Override
    protected int getActionText() {
        return R.string.unhide;
    }

    @Override
    protected void onAction(Object item, int position) {
        // The row is removed before the library update runs, so the list changes at once while the
        // save happens later.
        items.remove(position);
        notifyItemRemoved(position);
        BackgroundTask.execute(() -> {
            if (item instanceof MusicSet) {
                MusicLibrary.getInstance().setFolderHidden((MusicSet) item, false);
            } else {
                MusicLibrary.getInstance().setHidden((Music) item, false);
            }
            AudioController.getInstance().notifyPlaylistChanged();
        });
    }
}
