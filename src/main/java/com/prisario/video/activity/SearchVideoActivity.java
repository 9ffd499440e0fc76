/*
 * Reloads the result list on every edit of the search box: afterTextChanged passes the trimmed
 * text to loadData. loadInBackground then turns that text into a list, and onLoadFinished swaps it
 * into the adapter. The results list is shared by the adapter and the click handler, so a tap
 * always plays within the latest results.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.base.VideoBaseActivity;

import java.util.ArrayList;
import java.util.List;

import database.MediaDatabase;
import media.video.music.musicplayer.R;
import playback.control.MusicListUtil;
import util.StatusBarUtil;

/** Finds videos whose name holds the typed text; a tapped result plays in the list of results. */
public class SearchVideoActivity extends VideoBaseActivity implements TextWatcher {
    private final List<MediaItem> results = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_search;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        ((EditText) rootView.findViewById(R.id.video_search_edit)).addTextChangedListener(this);
        emptyView = rootView.findViewById(R.id.layout_list_empty);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input trims to an empty query, which clears the results.
        loadData(s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // An empty query returns an empty list without touching the database, so clearing the box
        // clears the list.
        return ((String) arg).isEmpty() ? new ArrayList<MediaItem>() : MediaDatabase.queryByName(1, (String) arg);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadFinished(Object arg, Object result) {
        results.clear();
        results.addAll((List<MediaItem>) result);
        // The empty notice appears only for a real query with no match; a blank box shows neither
        // results nor the notice.
        emptyView.setVisibility(results.isEmpty() && !((String) arg).isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView info;
        MediaItem item;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_video_name);
            info = view.findViewById(R.id.tv_video_time);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes a copy of the results, so a new search while playing does not alter the play
            // list.
            VideoPlayOpener.doVideoItemClicked(SearchVideoActivity.this, new ArrayList<>(results), item);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The holder keeps its item so the click handler plays what this row shows, even after
            // the view is reused.
            holder.item = results.get(position);
            holder.name.setText(holder.item.getTitle());
            holder.info.setText(MusicListUtil.formatTime(holder.item.getDuration()));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}
