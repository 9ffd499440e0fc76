/*
 * Runs in song mode when a Music extra came in and in set mode otherwise; set mode hides the title
 * field. On save, the fields are read on the UI thread. A background task then collects the song,
 * or all of the set's songs from the library, applies the fields and saves each one. Finally it
 * tells AudioController to refresh those songs and the playlist before the screen finishes.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import data.BackgroundTask;
import data.MusicLibrary;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import util.EditTextHelper;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Edits the tags of one song (title, artist, album, genre, year), or the artist, album, genre and
 * year of every song of a set, and saves them to the library.
 */
public class ActivityEditTags extends BaseActivity implements View.OnClickListener {
    private Music music;
    private MusicSet set;
    private EditText titleEdit;
    private EditText artistEdit;
    private EditText albumEdit;
    private EditText genreEdit;
    private EditText yearEdit;

    public static void start(Activity activity, Music music) {
        activity.startActivity(new Intent(activity, ActivityEditTags.class).putExtra("music", music));
    }

    public static void start(Activity activity, MusicSet set) {
        activity.startActivity(new Intent(activity, ActivityEditTags.class).putExtra("set", set));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        set = getIntent().getParcelableExtra("set");
        return music == null && set == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tags;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.edit_tags);
        titleEdit = view.findViewById(R.id.edit_tags_title);
        artistEdit = view.findViewById(R.id.edit_tags_artist);
        albumEdit = view.findViewById(R.id.edit_tags_album);
        genreEdit = view.findViewById(R.id.edit_tags_genre);
        yearEdit = view.findViewById(R.id.edit_tags_year);
        if (music != null) {
            titleEdit.setText(music.getTitle());
            artistEdit.setText(music.getArtist());
            albumEdit.setText(music.getAlbum());
            genreEdit.setText(music.getGenre());
            // A year of 0 or less shows as an empty field.
            yearEdit.setText(music.getYear() > 0 ? String.valueOf(music.getYear()) : "");
        } else {
            view.findViewById(R.id.edit_tags_title_layout).setVisibility(View.GONE);
            // For set id -4 the artist field takes the set's name, otherwise the set's own artist.
            // Ids -5 and -8 do the same for album and genre, which are otherwise left blank.
            artistEdit.setText(set.getId() == -4 ? set.getName() : set.getArtist());
            albumEdit.setText(set.getId() == -5 ? set.getName() : null);
            genreEdit.setText(set.getId() == -8 ? set.getName() : null);
        }
        view.findViewById(R.id.edit_tags_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only song mode requires a title; in set mode the hidden title field is read but not
        // used.
        if (music != null && TextUtils.isEmpty(EditTextHelper.getText(titleEdit, false))) {
            ToastUtil.show(this, R.string.equalizer_edit_input_error);
            return;
        }
        final String title = EditTextHelper.getText(titleEdit, false);
        final String artist = EditTextHelper.getText(artistEdit, false);
        final String album = EditTextHelper.getText(albumEdit, false);
        final String genre = EditTextHelper.getText(genreEdit, false);
        final String year = EditTextHelper.getText(yearEdit, false);
        // Inside the task, a non-null song selects song mode.
        final Music song = music;
        final MusicSet target = set;
        BackgroundTask.execute(() -> {
            List<Music> musics = new ArrayList<>();
            if (song != null) {
                // Changes the song object received from the intent, which is then saved.
                song.setTitle(title);
                musics.add(song);
            } else {
                // In set mode the set's songs are fetched from the library on the background
                // thread.
                musics.addAll(MusicLibrary.getInstance().getMusicList(target));
            }
            for (Music m : musics) {
                // An empty field leaves a set's songs as they are; a song takes what was typed.
                if (song != null || !TextUtils.isEmpty(artist)) m.setArtist(artist);
                if (song != null || !TextUtils.isEmpty(album)) m.setAlbum(album);
                if (song != null || !TextUtils.isEmpty(genre)) m.setGenre(genre);
                // Text "1999" is stored as 1999, and empty input in song mode stores 0.
                if (song != null || !TextUtils.isEmpty(year)) m.setYear(TextUtils.isEmpty(year) ? 0 : Integer.parseInt(year));
                MusicLibrary.getInstance().saveMusic(m);
            }
            // Songs held by the player take the new tags, and playlists are told to refresh.
            AudioController.getInstance().updateMusics(musics);
            AudioController.getInstance().notifyPlaylistChanged();
            ToastUtil.show(this, R.string.save_success);
            // finish is posted to the UI thread because this runs inside the background task.
            runOnUiThread(this::finish);
        });
    }
}
