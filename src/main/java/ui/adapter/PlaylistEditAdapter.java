/*
 * Edits the sets and selectedSets lists given by the caller in place. A row click toggles the set
 * in selectedSets and asks the activity to update its title. Touching a row's drag handle starts
 * an ItemTouchHelper drag, whose moves come back through onItemMove. Each move swaps two entries,
 * numbers every set's position from 1 and saves a copy of the order on a background task.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.music.util.MusicSetUtil;
import data.BackgroundTask;
import data.MusicLibrary;
import drag.ItemMoveListener;
import media.video.music.musicplayer.R;
import theme.ThemeManager;

/**
 * Rows of the batch playlist editor: a tap ticks a playlist, the handle drags it to a new place
 * and the new order is saved.
 */
public class PlaylistEditAdapter extends RecyclerView.Adapter<PlaylistEditAdapter.Holder> implements ItemMoveListener {
    private final ActivityPlaylistEdit activity;
    private final ItemTouchHelper touchHelper;
    /**
     * The caller's list itself, so a reorder here also changes the caller's list.
     */
    private final List<MusicSet> sets;
    private final List<MusicSet> selectedSets;
    private final LayoutInflater inflater;

    public PlaylistEditAdapter(ActivityPlaylistEdit activity, RecyclerView recyclerView, ItemTouchHelper touchHelper,
                               List<MusicSet> sets, List<MusicSet> selectedSets) {
        this.activity = activity;
        this.touchHelper = touchHelper;
        this.sets = sets;
        this.selectedSets = selectedSets;
        this.inflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_playlist_edit_item, parent, false);
        ThemeManager.getInstance().applyTheme(view, activity);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MusicSet set = sets.get(position);
        holder.name.setText(set.getName());
        holder.count.setText(MusicSetUtil.formatSongCount(set.getCount()));
        // Whether a row is ticked is tested with contains, so it depends on MusicSet equality.
        holder.check.setSelected(selectedSets.contains(set));
    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    /** Moves the playlist and saves the order of all of them (positions from 1). */
    @Override
    public void onItemMove(int from, int to) {
        Collections.swap(sets, from, to);
        // The copy is what gets saved, so a later move that swaps entries in sets does not change
        // the list while the background save reads it.
        final List<MusicSet> order = new ArrayList<>(sets);
        for (int i = 0; i < order.size(); i++) {
            // Positions start at 1; e.g. swapping index 2 with index 0 gives the old third
            // playlist position 1 and the old first playlist position 3.
            order.get(i).setPosition(i + 1);
        }
        BackgroundTask.execute(() -> MusicLibrary.getInstance().saveSetOrder(order));
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView count;
        final View check;

        @SuppressLint("ClickableViewAccessibility")
        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.playlist_edit_name);
            count = view.findViewById(R.id.playlist_edit_count);
            check = view.findViewById(R.id.playlist_edit_check);
            view.setOnClickListener(this);
            view.findViewById(R.id.playlist_edit_drag).setOnTouchListener((v, event) -> {
                // The drag starts when the handle is touched down, without a long press; returning
                // false leaves the event to the view.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(this);
                }
                return false;
            });
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is no longer bound to data, so the click is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MusicSet set = sets.get(position);
            // remove returns false when the set was not selected, and the set is then added, so
            // each click toggles it.
            if (!selectedSets.remove(set)) {
                selectedSets.add(set);
            }
            notifyItemChanged(position);
            activity.updateTitle();
        }
    }
}
