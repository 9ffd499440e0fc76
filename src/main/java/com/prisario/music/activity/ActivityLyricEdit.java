/*
 * Lets the user type or correct a song's lyric as plain text. On first open, the bound lyric file
 * is parsed and shown with its time tags highlighted. save overwrites that file when it exists;
 * otherwise it asks LyricManager for a new file named from the title. Either way the resulting
 * path is bound to the song before closing, and a failed write shows a toast and keeps the editor
 * open.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.io.File;

import app.lyric.LyricHelper;
import app.lyric.LyricParser;
import lyricstore.LyricManager;
import media.video.music.musicplayer.R;
import util.FileIoUtil;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Enters or edits a song's lyric: the bound file's text (time tags coloured) is shown, and save
 * writes it back to that file, or to a new ".lrc" in the lyric folder, bound to the song.
 */
public class ActivityLyricEdit extends BaseActivity {

    private Music music;
    private EditText editText;

    public static void start(Activity activity, Music music) {
        activity.startActivity(new Intent(activity, ActivityLyricEdit.class).putExtra("music", music));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_edit;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        // Returns true when no song was passed.
        return music == null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.lyric_edit);
        editText = rootView.findViewById(R.id.lyric_edit_text);
        rootView.findViewById(R.id.lyric_edit_save).setOnClickListener(v -> save());
        // Fills the box only on first creation; after a recreate the EditText keeps the text the
        // user had typed.
        if (savedInstanceState == null && isFile(music.getLyricPath())) {
            // The parsed lyric comes back as styled text, with its tags shown in the given colour.
            CharSequence text = LyricParser.buildHighlightedLyric(LyricParser.createFromPath(music.getLyricPath()), 0xff3e6bff);
            editText.setText(text);
        }
    }

    private static boolean isFile(String path) {
        // A path counts only when it is non-null, does not start with "NONE" and names an existing
        // regular file.
        return path != null && !path.startsWith("NONE") && new File(path).isFile();
    }

    private void save() {
        String text = editText.getText().toString();
        String path = music.getLyricPath();
        if (isFile(path)) {
            // Overwrites the file (append is false); a failed write turns path into null.
            path = FileIoUtil.writeString(text, new File(path), false) ? path : null;
        } else {
            // With no usable file bound, a new lyric file is created from the song title.
            path = LyricManager.save(music.getTitle(), text);
        }
        if (path == null) {
            ToastUtil.show(this, R.string.lyric_save_failed);
            return;
        }
        // Binds even when the path is unchanged, the overwrite case.
        LyricHelper.updateLyricPath(music, path);
        ToastUtil.show(this, R.string.lyric_saved);
        finish();
    }
}
