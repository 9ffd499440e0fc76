/*
 * Runs after the lyric paths have been updated for a successful rename. It shows a toast, updates
 * the shared LyricFile in place, and tells the lyric list and browser screens.
 */
package app.dialog;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;

import util.ToastUtil;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import ui.dialogs.MusicListener;

class RenameRefreshTask implements Runnable {
    final RenameResultCallback outer;

    RenameRefreshTask(RenameResultCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastUtil.show(outer.clickListener.outer.activity, R.string.rename_success);
        // The old path is captured before setPath overwrites it, because the lyric list needs both
        // the old and new paths.
        String oldPath = outer.clickListener.lyricFile.getPath();
        // This LyricFile is the same object the dialog holds, so later actions on it see the new
        // name and path.
        outer.clickListener.lyricFile.setName(outer.file.getName());
        outer.clickListener.lyricFile.setPath(outer.file.getPath());

        // Null listeners are skipped, and only the lyric list and browser types react.
        for (MusicListener listener : AudioController.getInstance().getListeners()) {
            if (listener != null) {
                if (listener instanceof ActivityLyricList) {
                    ((ActivityLyricList) listener).onLyricFileChanged(oldPath, outer.clickListener.lyricFile.getPath());
                } else if (listener instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) listener).refresh();
                }
            }
        }

    }
}
