/*
 * Receives the rename result and, only when no task failed, updates the stored lyric paths from
 * the old file path to the new one, then runs RenameRefreshTask.
 */
package app.dialog;

import java.io.File;
import java.util.List;

import fileop.FileOperation;
import fileop.FileTask;

import filemodel.FileItem;

import app.lyric.LyricHelper;

class RenameResultCallback extends FileOperation.Callback {
    final RenameClickListener clickListener;
    final File file;

    RenameResultCallback(RenameClickListener clickListener, File file) {
        this.clickListener = clickListener;
        this.file = file;
    }

    @Override
    public void onResult(List<FileTask<? extends FileItem>> succeed, int fail) {
        // On any failure nothing is updated, and the LyricFile keeps its old name and path.
        if (fail == 0) {
            LyricHelper.renameLyricPath(clickListener.lyricFile.getPath(), file.getPath(), new RenameRefreshTask(this));
        }
    }
}
