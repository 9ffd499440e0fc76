/*
 * Shows songs as rows that a tap moves in or out of a selection, which is kept in a set apart from
 * the rows. setData and selectAll rebuild every row and report the new count to the listener. A
 * tap redraws only the tapped row's box. The second line of a row is the artist when showDuration
 * is set, and the file path when it is not.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import media.video.music.musicplayer.R;
import theme.ThemeManager;

/** The songs of a set (the recycle bin) as rows that a tap selects; the selection count goes to the SelectionListener. */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.Holder> {
    private final LayoutInflater inflater;
    private final boolean showDuration;
    private final List<Music> musics = new ArrayList<>();
    /**
     * LinkedHashSet keeps the songs in the order they were picked, and getSelectedMusics copies
     * them out in that order. Membership depends on Music's equals and hashCode.
     */
    private final Set<Music> selected = new LinkedHashSet<>();
    /**
     * Optional. notifySelection skips the call while this is null.
     */
    private SelectionListener selectionListener;

    public MusicAdapter(RecyclerView recyclerView, LayoutInflater inflater, MusicSet musicSet, boolean showDuration) {
        this.inflater = inflater;
        this.showDuration = showDuration;
    }

    public void setSelectionListener(SelectionListener listener) { this.selectionListener = listener; }

    /** New rows; selected songs no longer listed are dropped from the selection. */
    public void setData(List<Music> list) {
        musics.clear();
        if (list != null) musics.addAll(list);
        // Keeps only the selected songs that equal a new row. For example, selection {A, B} with
        // new rows [B, C] leaves {B}, and the listener is told 1.
        selected.retainAll(musics);
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Returns a copy, so callers can change the list without touching the selection.
     */
    public List<Music> getSelectedMusics() { return new ArrayList<>(selected); }

    public void clearSelection() {
        selectAll(false);
    }

    public void selectAll(boolean select) {
        selected.clear();
        // With select false the selection stays empty, which is how clearSelection works.
        if (select) selected.addAll(musics);
        notifyDataSetChanged();
        notifySelection();
    }

    private void notifySelection() {
        if (selectionListener != null) selectionListener.onSelectionChanged(selected.size());
    }

    @Override
    public int getItemCount() { return musics.size(); }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.music_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Music music = musics.get(position);
        // The holder keeps its bound song, so after the view is recycled onClick still toggles the
        // song now shown.
        holder.music = music;
        holder.titleView.setText(music.getDisplayName());
        holder.extraView.setText(showDuration ? music.getArtist() : music.getPath());
        holder.selectBox.setSelected(selected.contains(music));
        ThemeManager.getInstance().applyTheme(holder.itemView);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final TextView extraView;
        final SelectBox selectBox;
        Music music;

        Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            selectBox = itemView.findViewById(R.id.music_item_select);
            // The box only shows state. The whole row takes the tap, so the box must not consume
            // it.
            selectBox.setClickable(false);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // remove returns false when the song was not selected, and then it is added, so one
            // line toggles membership. Only this row's box is redrawn, not the whole list.
            if (!selected.remove(music)) selected.add(music);
            selectBox.setSelected(selected.contains(music));
            notifySelection();
        }
    }
}
