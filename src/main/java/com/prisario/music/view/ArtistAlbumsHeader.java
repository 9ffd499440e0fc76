/*
 * Shows an artist's albums as a horizontal RecyclerView built in code. The view is backed by an
 * album list it owns, and getView hands it to a caller to place above the songs. setAlbums
 * replaces the list and redraws it. A tap on an item opens that album in ActivityAlbumMusic.
 */
package com.prisario.music.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.image.transform.MusicImageLoader;
import media.video.music.musicplayer.R;

/**
 * The albums of an artist, in a row above the artist's songs; an album opens its own list.
 */
public class ArtistAlbumsHeader {
    private final RecyclerView view;
    /**
     * The adapter reads this list directly, so it should change only through setAlbums, which
     * notifies the adapter.
     */
    private final List<MusicSet> albums = new ArrayList<>();

    public ArtistAlbumsHeader(Activity activity) {
        view = new RecyclerView(activity);
        // Full width, with height wrapping the item layout.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return albums.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(activity).inflate(R.layout.layout_artist_album_item, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made.
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(item) {
                };
                item.setOnClickListener(v -> {
                    // The position is read at click time rather than bind time, so it stays
                    // correct after the list changes. NO_POSITION, seen while an update is pending
                    // or the item is removed, is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        ActivityAlbumMusic.start(activity, albums.get(position), true);
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MusicSet album = albums.get(position);
                ((TextView) holder.itemView.findViewById(R.id.music_item_title)).setText(album.getName());
                MusicImageLoader.loadCover((ImageView) holder.itemView.findViewById(R.id.music_item_image), album, 4);
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setAlbums(List<MusicSet> list) {
        albums.clear();
        // Null empties the header. Elements are copied, so later changes to the caller's list show
        // only after the next setAlbums.
        if (list != null) {
            albums.addAll(list);
        }
        // A full rebind with no diffing, so every visible item is redrawn.
        view.getAdapter().notifyDataSetChanged();
    }
}
