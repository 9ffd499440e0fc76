/*
 * Shows a copy of the queue in a RecyclerView, each row with title, artist, a favourite toggle and
 * a remove button. setMusicList copies the given list and setCurrentMusic marks the playing song,
 * each redrawing every row. onBindViewHolder colours the current song with the theme's accent
 * colour and the others white. Taps on the row, the favourite button and the remove button all
 * reach the one OnItemClickListener with the song, the tapped view and its position, so the
 * listener tells the actions apart by the view.
 */
package ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import listener.OnItemClickListener;
import media.video.music.musicplayer.R;
import theme.ThemeManager;

/**
 * The queue in the lock screen's queue dialog: title and artist (the playing song in the accent
 * colour), favourite and remove buttons. A tap on the row or a button goes to the listener.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<Music> musics = new ArrayList<>();
    private Music currentMusic;
    private OnItemClickListener<Music> listener;

    public QueueAdapter(Activity activity, LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setMusicList(List<Music> list) {
        musics.clear();
        // The list is copied, so later changes to the caller's list do not show until setMusicList
        // is called again.
        musics.addAll(list);
        notifyDataSetChanged();
    }

    public void setCurrentMusic(Music music) {
        currentMusic = music;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<Music> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.dialog_lock_screen_queue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Music music = musics.get(position);
        // A null currentMusic matches no row, leaving every row white (0xFFFFFFFF).
        int color = music.equals(currentMusic) ? ThemeManager.getInstance().getCurrentTheme().getAccentColor() : 0xFFFFFFFF;
        holder.title.setText(music.getTitle());
        holder.title.setTextColor(color);
        holder.artist.setText(music.getArtist());
        // The AND keeps the colour's RGB and masks its alpha byte with 0xB3, so for an opaque
        // colour the artist line is the title colour at about 70% opacity; white 0xFFFFFFFF
        // becomes 0xB3FFFFFF.
        holder.artist.setTextColor(color & 0xB3FFFFFF);
        holder.favorite.setSelected(music.isFavorite());
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView artist;
        final View favorite;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.music_item_title);
            artist = view.findViewById(R.id.music_item_artist);
            favorite = view.findViewById(R.id.music_item_favorite);
            view.setOnClickListener(this);
            favorite.setOnClickListener(this);
            view.findViewById(R.id.music_item_remove).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than bind time, so a row that moved since
            // binding reports its current place; NO_POSITION, while the layout is pending, drops
            // the tap.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(musics.get(position), v, position);
            }
        }
    }
}
