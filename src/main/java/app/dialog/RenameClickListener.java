/*
 * Handles the rename dialog's confirm button. It rejects an empty name, builds the target ".lrc"
 * path beside the old file, refuses a name that already exists, and otherwise asks LyricManager to
 * rename the file.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.music.entity.LyricFile;

import util.EditTextHelper;
import util.ToastUtil;

import lyricstore.LyricManager;

import java.io.File;

import media.video.music.musicplayer.R;

class RenameClickListener implements DialogInterface.OnClickListener {
    final LyricFileDialog outer;
    final EditText input;
    final LyricFile lyricFile;

    RenameClickListener(LyricFileDialog outer, EditText input, LyricFile lyricFile) {
        this.outer = outer;
        this.input = input;
        this.lyricFile = lyricFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String inputName = EditTextHelper.getText(input, false);
        // An empty name shows a toast and returns before dismiss, so the dialog stays open for
        // another try.
        if (TextUtils.isEmpty(inputName)) {
            ToastUtil.show(outer.activity, R.string.equalizer_edit_input_error);
            return;
        }

        // The dialog closes before the existence check, so a clashing name only shows a toast and
        // the user must open rename again.
        dialog.dismiss();
        // Always appends ".lrc". For example, "song" in /a/b becomes /a/b/song.lrc, whatever the
        // old file's extension was.
        File newFile = new File(lyricFile.getParentPath(), inputName + ".lrc");
        if (newFile.exists()) {
            ToastUtil.show(outer.activity, R.string.name_exist);
            return;
        }

        LyricManager.renameLyric(lyricFile, newFile.getAbsolutePath(), new RenameResultCallback(this, newFile));
    }
}
