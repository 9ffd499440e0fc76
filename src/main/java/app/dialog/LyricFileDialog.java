/*
 * Shows a small menu for one lyric file taken from the arguments bundle, with rename and delete
 * entries. Picking an entry closes the menu and opens a confirmation dialog. Delete is carried out
 * here, and rename is handed to RenameClickListener. When the file operation reports no failures,
 * LyricHelper updates the stored lyric paths. Its completion Runnable then shows a toast and
 * notifies each registered listener that is a lyric list or lyric browser screen.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;

import theme.ColorTheme;
import theme.ThemeManager;

import util.DebugConfig;
import util.DrawableUtil;
import util.EditTextHelper;
import util.FileUtil;
import util.KeyboardHelper;
import util.ToastUtil;
import util.ViewUtil;

import dialog.ConfirmDialog;

import playback.control.AudioController;

import app.theme.TagViewBinder;

import ui.dialogs.BaseDialog;
import ui.dialogs.MusicListener;

import app.music.util.ThemeConfigFactory;

import lyricstore.LyricManager;

import app.lyric.LyricHelper;

import java.util.List;

import media.video.music.musicplayer.R;

import fileop.FileOperation;
import fileop.FileTask;

import filemodel.FileItem;

public class LyricFileDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Read from the arguments in onCreateContentView. It stays null when there are no arguments,
     * and both actions pass it on without a check.
     */
    LyricFile lyricFile;

    /**
     * Stores the file under the key "LyricFile". onCreateContentView reads it back with the same
     * key, so the two strings must stay in step.
     */
    public static LyricFileDialog newInstance(LyricFile lyricFile) {
        LyricFileDialog lrcFileListDialog = new LyricFileDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyricFile);
        lrcFileListDialog.setArguments(bundle);
        return lrcFileListDialog;
    }

    /**
     * Builds the confirmation from the default mini config. Only the positive button has a
     * listener, so cancel just closes the dialog.
     */
    private void showDeleteDialog(final LyricFile lyricFile) {
        ConfirmDialog.ConfirmDialogBuilder builder = ThemeConfigFactory.createDefaultMiniConfig(activity);
        builder.title = activity.getString(R.string.delete);
        // The file name is formatted into the tip text so the user sees which file will be
        // removed.
        builder.message = activity.getString(R.string.delete_file_tip, lyricFile.getName());
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the delete starts, so it is gone whatever the result
                // turns out to be.
                dialog.dismiss();
                LyricManager.deleteLyric(lyricFile, new FileOperation.Callback() {
                    @Override
                    public void onResult(List<FileTask<? extends FileItem>> succeed, int fail) {
                        if (DebugConfig.enabled) {
                            Log.e("dev_log", "onResult :" + fail + " succeed:" + succeed.size());
                        }

                        // Paths and screens are updated only when no task failed. If any task
                        // fails, nothing further happens and no message is shown.
                        if (fail == 0) {
                            // Passes null as the new path, where rename passes the target path.
                            // The Runnable runs only after LyricHelper has handled that update.
                            LyricHelper.renameLyricPath(lyricFile.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(LyricFileDialog.this.activity, R.string.delete_success);
                                    // Null listeners are skipped, and listeners of other types are
                                    // ignored. The lyric list gets the old path with null as the
                                    // new one, while the browser simply reloads.
                                    for (MusicListener listener : AudioController.getInstance().getListeners()) {
                                        if (listener != null) {
                                            if (listener instanceof ActivityLyricList) {
                                                ((ActivityLyricList) listener).onLyricFileChanged(LyricFileDialog.this.lyricFile.getPath(), null);
                                            } else if (listener instanceof ActivityLrcBrowser) {
                                                ((ActivityLrcBrowser) listener).refresh();
                                            }
                                        }
                                    }
                                }
                            });

                        }
                    }

                });
            }
        };
        ConfirmDialog.show(this.activity, builder);
    }

    /**
     * Builds the input view first, then the dialog. Confirming is left to RenameClickListener,
     * which checks the name and starts the rename.
     */
    private void showRenameDialog(final LyricFile lyricFile) {
        final EditText input = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().registerView(input, TagViewBinder.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        // Limits the new name to 120 characters; the ".lrc" extension is added later.
        EditTextHelper.setMaxLength(input, 120);
        input.setText(FileUtil.getFileTitle(lyricFile.getPath()));
        // Selecting the prefilled title means the first keystroke replaces it instead of appending
        // to it.
        Selection.selectAll(input.getText());
        // The keyboard opens immediately. The dismiss listener below hides it again on every way
        // the dialog can close.
        KeyboardHelper.show(input, activity);
        ConfirmDialog.ConfirmDialogBuilder builder = ThemeConfigFactory.createDefaultMiniConfig(this.activity);
        builder.title = activity.getString(R.string.rename);
        builder.contentView = input;
        builder.softInputMode = 37;
        // The listener keeps this dialog so its callbacks can reach the activity for toasts after
        // the rename finishes.
        DialogInterface.OnClickListener sureListener = new RenameClickListener(this, input, lyricFile);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.positiveText = activity.getString(R.string.ok).toUpperCase();
        builder.positiveListener = sureListener;
        builder.negativeText = activity.getString(R.string.cancel).toUpperCase();
        builder.negativeListener = cancelListener;
        builder.dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardHelper.hide(input, LyricFileDialog.this.activity);
            }
        };
        ConfirmDialog.show(this.activity, builder);
    }

    /**
     * Reads the file argument before inflating the view, so lyricFile is set before either entry
     * can be clicked.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            lyricFile = bundle.getParcelable("LyricFile");
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    /**
     * Views tagged "dialogTextButton" get the theme's button text colour and a background that
     * shows the pressed colour. The method returns true to mark them handled, and any other tag
     * falls through to the base class.
     */
    @Override
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        if ("dialogTextButton".equals(obj)) {
            ((TextView) view).setTextColor(colorTheme.getButtonTextColor());
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, colorTheme.getButtonPressedColor()));
            return true;
        }
        return super.applySkin(colorTheme, obj, view);
    }

    @Override
    public void onClick(View v) {
        // The menu is closed first, so only the follow-up confirmation dialog stays on screen.
        dismiss();
        if (v.getId() == R.id.lyric_rename) {
            showRenameDialog(lyricFile);
        } else if (v.getId() == R.id.lyric_delete) {
            showDeleteDialog(lyricFile);
        }
    }

}
