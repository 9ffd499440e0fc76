/*
 * Shows a small dialog for one music entry, titled with the last segment of its path, that offers
 * restore and, depending on the entry's delete state, a delete action. newInstance stores the
 * entry as a parcelable argument, and onCreateView reads it back and wires the buttons to onClick.
 * onClick dismisses the dialog first. It then either opens a confirmation dialog or runs the
 * restore on a background executor, and a flag allows only one of those two actions per instance.
 * applySkin styles the round action buttons and the close icon from the current theme.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import theme.ColorTheme;
import data.MusicLibrary;
import executor.BackgroundExecutor;
import operation.ArgumentBuilder;
import util.DensityUtil;
import util.DrawableUtil;
import util.FileUtil;
import util.ViewUtil;
import app.music.util.MusicSetUtil;
import playback.control.AudioController;
import ui.dialogs.ThemedDialog;

import java.io.File;

import media.video.music.musicplayer.R;

public class DirectoryDialog extends ThemedDialog implements View.OnClickListener {
    private Music music;
    /**
     * Set by the first delete or restore click; after that both buttons are ignored for this
     * instance, while close still works.
     */
    private boolean actionTaken;

    /**
     * The key "Music" must match the one read in onCreateView.
     */
    public static DirectoryDialog newInstance(Music music) {
        DirectoryDialog dialog = new DirectoryDialog();
        Bundle args = new Bundle();
        args.putParcelable("Music", music);
        dialog.setArguments(args);
        return dialog;
    }

    private void showDeleteConfirm() {
        // The confirmation dialog receives the fixed value 1 plus both this entry and whatever set
        // the library currently reports as current.
        MusicOperationDialog.newInstance(1, new ArgumentBuilder().setMusic(music).setMusicSet(MusicLibrary.getInstance().getCurrentSet())).show(activity.getSupportFragmentManager(), null);
    }

    private void restoreDirectory() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // There are two restore paths. An entry whose delete state is not 1 is switched to
                // state 1, has its delete time cleared and is saved. An entry already in state 1
                // instead has its parent directory passed to setFolderHidden with false, through a
                // set built with id -14 and that directory's path.
                if (music.getDeleteState() != 1) {
                    music.setDeleteState(1);
                    music.setDeleteTime(0L);
                    MusicLibrary.getInstance().updateMusic(music, false);
                } else {
                    MusicSet set = new MusicSet(-14);
                    set.setPath(FileUtil.getParentPath(music.getPath()));
                    MusicLibrary.getInstance().setFolderHidden(set, false);
                }
                // Runs after either branch so the lists pick up the change.
                AudioController.getInstance().notifyPlaylistChanged();
            }
        });
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        Drawable drawable;
        // Both handled tags set a background and return true; any other tag goes to the base
        // class, whose result is returned instead.
        if ("directoryButton".equals(tag)) {
            int size = DensityUtil.dp2px(view.getContext(), 48);
            drawable = DrawableUtil.createRoundStateDrawable(theme.getThemeColor(), 0x22ffffff, size);
        } else if ("dialogClose".equals(tag)) {
            // The close icon gets a translucent dark tint on light themes and a translucent light
            // tint otherwise.
            ImageViewCompat.setImageTintList((ImageView) view, theme.isLightTheme() ? ColorStateList.valueOf(0x80000000) : ColorStateList.valueOf(0x80ffffff));
            drawable = DrawableUtil.createStateDrawable(Color.TRANSPARENT, theme.getPressedColor());
        } else {
            return super.applySkin(theme, tag, view);
        }
        ViewUtil.setBackground(view, drawable);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_directory_delete) {
            // Checked before dismiss, so a second tap delivered before the dialog goes away cannot
            // start a second action.
            if (actionTaken) return;
            actionTaken = true;
            dismiss();
            showDeleteConfirm();
        } else if (v.getId() == R.id.dialog_directory_restore) {
            if (actionTaken) return;
            actionTaken = true;
            dismiss();
            restoreDirectory();
        } else if (v.getId() == R.id.dialog_close) {
            this.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the entry stored by newInstance; a dialog built any other way has no such
        // argument.
        music = getArguments().getParcelable("Music");
        View view = inflater.inflate(R.layout.dialog_directory_restore, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText(new File(music.getPath()).getName());
        TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
        // Uses the same delete-state test as restoreDirectory. The delete button is wired only
        // when the state is not 1 and is removed from the layout otherwise, leaving restore as the
        // only action.
        if (music.getDeleteState() != 1) {
            dialog_message.setText(R.string.directory_delete_tip);
            view.findViewById(R.id.dialog_directory_delete).setOnClickListener(this);
        } else {
            dialog_message.setText(R.string.directory_hidden_tip);
            view.findViewById(R.id.dialog_directory_delete).setVisibility(View.GONE);
        }
        view.findViewById(R.id.dialog_directory_restore).setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        return view;
    }
}
