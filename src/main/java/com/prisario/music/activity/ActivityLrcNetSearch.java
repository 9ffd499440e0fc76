/*
 * Finds lyrics online for one song and lets the user save one. The query box starts with the
 * passed query, or the song title when none was passed, and a search runs at once. search hands
 * the query to loadData; loadInBackground asks LrcSearchHelper with that query plus the song's
 * artist and duration. onLoadFinished fills both the full-text list and the preview rows, keeping
 * them in the same order. A tapped row opens LyricNetSaveDialog with the full text, and
 * startLrcSearch saves it and binds it to the song.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.dialog.LyricNetSaveDialog;
import app.lyric.LyricHelper;
import app.ui2.LrcSearchHelper;
import lyricstore.LyricManager;
import media.video.music.musicplayer.R;
import search.SearchResult;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Searches the lyric server for a song (the query as title, with its artist and duration). A
 * result opens in LyricNetSaveDialog; its OK saves the text as the song's ".lrc" and binds it.
 */
public class ActivityLrcNetSearch extends BaseActivity {

    private Music music;
    private EditText input;
    private TextView statusText;
    private ArrayAdapter<String> adapter;
    /**
     * Full lyric texts, index-aligned with the adapter's preview rows; a click's position reads
     * from this list.
     */
    private final List<String> lyrics = new ArrayList<>();

    public static void start(BaseActivity activity, Music music, String query) {
        activity.startActivity(new Intent(activity, ActivityLrcNetSearch.class).putExtra("music", music).putExtra("query", query));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_net_search;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        // Returns true when the intent carries no song; every later step uses music without a null
        // check.
        return music == null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.lyric_search_online);
        input = rootView.findViewById(R.id.lrc_search_input);
        // The list's path view serves as the search status line.
        statusText = rootView.findViewById(R.id.lyric_list_path);
        ListView listView = rootView.findViewById(R.id.lyric_list);
        adapter = ActivityLyricList.createAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                LyricNetSaveDialog.newInstance(lyrics.get(position)).show(getSupportFragmentManager(), null));
        rootView.findViewById(R.id.lrc_search_button).setOnClickListener(v -> search());
        String query = getIntent().getStringExtra("query");
        // A missing or empty query falls back to the song title.
        input.setText(TextUtils.isEmpty(query) ? music.getTitle() : query);
        search();
    }

    private void search() {
        String query = input.getText().toString().trim();
        // The query is trimmed first, so "  hi " searches "hi". A blank query only shows a toast
        // and starts no load.
        if (query.isEmpty()) {
            ToastUtil.show(this, R.string.equalizer_edit_input_error);
            return;
        }
        statusText.setText(R.string.lyric_searching);
        // The query becomes the arg that loadInBackground casts back to String.
        loadData(query);
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // Only the title part comes from the box; artist and duration always come from the song.
        return LrcSearchHelper.createSearchResult((String) arg, music.getArtist(), music.getDuration());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLoadFinished(Object arg, Object result) {
        SearchResult<String> searchResult = (SearchResult<String>) result;
        // Both lists are rebuilt together so the rows and the full texts stay in step.
        lyrics.clear();
        lyrics.addAll(searchResult.items);
        adapter.clear();
        for (String lyric : lyrics) {
            adapter.add(preview(lyric));
        }
        // A negative status means the search failed. Otherwise an empty result shows "none", and a
        // non-empty one restores the normal title.
        statusText.setText(searchResult.status < 0 ? R.string.lyric_search_failed
                : lyrics.isEmpty() ? R.string.lyric_search_none : R.string.lyric_search_online);
    }

    /** The first three lines of a lyric with their time tags left out. */
    private static String preview(String lyric) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String line : lyric.split("\n")) {
            // Removes every bracketed run such as a time tag: "[00:12.34]Hello [x]" becomes
            // "Hello".
            String text = line.replaceAll("\\[[^]]*]", "").trim();
            // count only rises on non-empty lines, so lines that were only tags don't use a slot.
            // For example "[ti:x]", "a", "b", "c", "d" gives "a\nb\nc".
            if (!text.isEmpty() && count++ < 3) {
                builder.append(builder.length() > 0 ? "\n" : "").append(text);
            }
        }
        return builder.toString();
    }

    /** Saves the lyric text from LyricNetSaveDialog as the song's lyric file and binds it. */
    public void startLrcSearch(String text) {
        // A null path means the save failed; the toast shows and the screen stays open so another
        // result can be tried.
        String path = LyricManager.save(music.getTitle(), text);
        if (path == null) {
            ToastUtil.show(this, R.string.lyric_save_failed);
            return;
        }
        LyricHelper.updateLyricPath(music, path);
        ToastUtil.show(this, R.string.lyric_saved);
        finish();
    }
}
