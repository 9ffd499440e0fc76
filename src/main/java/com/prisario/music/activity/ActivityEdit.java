/*
 * Keeps the set's songs in musics and the chosen ones in selected. loadInBackground reads the
 * set's list from the library, and onLoadFinished swaps it in and drops selections that are no
 * longer present. On the first load only, it also preselects the song passed in and scrolls to it.
 * Row taps come back through EditHolder to toggle, and each change refreshes the rows and the
 * title count. The action buttons act on a copy of selected.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.menu.MusicSetMoreMenu;
import app.ui2.UiHelper;
import data.MusicLibrary;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import theme.ColorTheme;
import theme.ThemeManager;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Multi-select of a set's songs: play, add to playlists, queue, or the more menu (remove, delete,
 * share) for the chosen ones.
 */
public class ActivityEdit extends BaseActivity implements View.OnClickListener {
    private MusicSet set;
    private Music firstMusic;
    private int firstTop;
    /**
     * The songs shown as rows, in the library's order.
     */
    private final List<Music> musics = new ArrayList<>();
    /**
     * The chosen songs, matched to rows by equals and kept in tap order, not row order.
     */
    private final ArrayList<Music> selected = new ArrayList<>();
    private Toolbar toolbar;
    private ImageView selectAllView;
    private RecyclerView recyclerView;
    private final RecyclerView.Adapter<EditHolder> adapter = new RecyclerView.Adapter<EditHolder>() {
        @Override
        public EditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditHolder(ActivityEdit.this, parent);
        }

        @Override
        public void onBindViewHolder(EditHolder holder, int position) {
            Music music = musics.get(position);
            // The check state is read from selected on each bind, so notifying a row is enough to
            // redraw it.
            holder.bind(music.getTitle(), music.getArtist(), selected.contains(music));
        }

        @Override
        public int getItemCount() {
            return musics.size();
        }
    };

    /** Opens the editor with the set's songs; music (may be null) starts selected, its row kept at top px. */
    public static void open(Activity activity, MusicSet set, Music music, int top) {
        // top is the pixel offset from the list's top at which the passed song's row is placed.
        activity.startActivity(new Intent(activity, ActivityEdit.class).putExtra("set", set).putExtra("music", music).putExtra("top", top));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        set = getIntent().getParcelableExtra("set");
        firstMusic = getIntent().getParcelableExtra("music");
        firstTop = getIntent().getIntExtra("top", 0);
        return set == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        View selectAll = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAll, params);
        selectAllView = selectAll.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.main_info_delete).setVisibility(View.GONE);
        for (int id : new int[]{R.id.main_info_play, R.id.main_info_add, R.id.main_info_enqueue, R.id.main_info_more}) {
            view.findViewById(id).setOnClickListener(this);
        }
        updateTitle();
        reloadData();
    }

    @Override
    protected Object loadInBackground(Object arg) {
        return MusicLibrary.getInstance().getMusicList(set);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadFinished(Object arg, Object result) {
        // The list is empty only before the first load, so this flag limits preselection to that
        // load.
        boolean first = musics.isEmpty();
        musics.clear();
        musics.addAll((List<Music>) result);
        // Drops chosen songs that the reloaded set no longer holds.
        selected.retainAll(musics);
        // On the first load the passed song is selected and its row is placed firstTop pixels from
        // the top.
        if (first && firstMusic != null && musics.contains(firstMusic)) {
            selected.add(firstMusic);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(musics.indexOf(firstMusic), firstTop);
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onUpdate() {
        // A library change reloads the list, and selections survive wherever their songs remain.
        reloadData();
    }

    void toggle(int position) {
        Music music = musics.get(position);
        // remove returns false when the song is absent, so one call either unselects it or falls
        // through to select it.
        if (!selected.remove(music)) {
            selected.add(music);
        }
        adapter.notifyItemChanged(position);
        updateTitle();
    }

    private void updateTitle() {
        // Select-all shows checked only when every row is chosen; an empty list never counts as
        // all.
        selectAllView.setSelected(!selected.isEmpty() && selected.size() == musics.size());
        toolbar.setTitle(getString(R.string.edit_selected_count, selected.size()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.main_info_selectall) {
            // Inverts the select-all state: if it was checked everything is cleared, otherwise
            // every row is selected.
            boolean all = !view.isSelected();
            selected.clear();
            if (all) {
                selected.addAll(musics);
            }
            adapter.notifyDataSetChanged();
            updateTitle();
            return;
        }
        // The remaining buttons need at least one chosen song.
        if (selected.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // A copy, so later toggles do not change the list handed to the player, the picker or the
        // menu.
        ArrayList<Music> chosen = new ArrayList<>(selected);
        if (id == R.id.main_info_play) {
            ToastUtil.show(this, getString(R.string.edit_play_tips, chosen.size()));
            AudioController.getInstance().setMusicListWithMode(chosen, 0, 5);
        } else if (id == R.id.main_info_add) {
            // Request code 1, matched in onActivityResult.
            ActivityPlaylistSelect.startForResult(this, chosen, 1);
        } else if (id == R.id.main_info_enqueue) {
            ToastUtil.show(this, getString(R.string.enqueue_msg_count, chosen.size()));
            AudioController.getInstance().enqueueMusics(chosen);
        } else if (id == R.id.main_info_more) {
            new MusicSetMoreMenu(this, set, chosen).show(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once songs were added to playlists, the selection is cleared.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selected.clear();
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Override
    protected int resolveThemeColor(ColorTheme theme) {
        return UiHelper.getThemeColor(this, theme);
    }

    /** A row with a check box, a title and a second line; a tap toggles it in its editor. */
    static class EditHolder extends RecyclerView.ViewHolder {
        private final ImageView check;
        private final TextView title;
        private final TextView subtitle;

        /**
         * activity must be an ActivityEdit or an ActivityMusicSetEdit, since a tap casts it to one
         * of the two.
         */
        EditHolder(Activity activity, ViewGroup parent) {
            super(activity.getLayoutInflater().inflate(R.layout.activity_music_edit_item, parent, false));
            check = itemView.findViewById(R.id.edit_item_check);
            title = itemView.findViewById(R.id.edit_item_title);
            subtitle = itemView.findViewById(R.id.edit_item_subtitle);
            // The theme is applied once for each created row, not on each bind.
            ThemeManager.getInstance().applyTheme(itemView);
            itemView.setOnClickListener(v -> {
                // Taps on a row with no adapter position, such as one being removed, are dropped.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (activity instanceof ActivityEdit) {
                        ((ActivityEdit) activity).toggle(getAdapterPosition());
                    } else {
                        ((ActivityMusicSetEdit) activity).toggle(getAdapterPosition());
                    }
                }
            });
        }

        void bind(String titleText, String subtitleText, boolean checked) {
            title.setText(titleText);
            subtitle.setText(subtitleText);
            // The check view's selected state shows whether the song is chosen.
            check.setSelected(checked);
        }
    }
}
