/*
 * Lists playlists for multi-selection: setSets and setSelectedSets replace the source items or the
 * whole selection held in the base class's selectedSet and then call notifyStateChanged. toggleSet
 * flips one entry in that selection. SetHolder draws each row's name, song count and check from
 * that state. A playlist whose status is "disabled" is drawn checked and faded, ignores taps, and
 * every playlist passes the filter.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.MusicSet;

import java.util.List;
import java.util.Set;

import adapter.SelectionListener;
import app.music.util.MusicSetUtil;
import media.video.music.musicplayer.R;
import theme.ThemeManager;

/**
 * Playlists with a check box each; a tap ticks or unticks one. A playlist marked "disabled"
 * already holds every song to add and takes no tap.
 */
public class PlaylistSelectAdapter extends MultiSelectAdapter<MusicSet, PlaylistSelectAdapter.SetHolder> {

    public interface OnSelectListener extends SelectionListener {
    }

    public PlaylistSelectAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        setSelectionListener(listener);
    }

    public void setSets(List<MusicSet> sets) {
        setSourceItems(sets);
        notifyStateChanged();
    }

    public Set<MusicSet> getSelectedSets() {
        return getSelectedItems();
    }

    public void setSelectedSets(Set<MusicSet> sets) {
        selectedSet.clear();
        selectedSet.addAll(sets);
        notifyStateChanged();
    }

    public void toggleSet(MusicSet set) {
        // Set.remove returns false when the playlist was not selected, so one call both tests and
        // unselects; only in that case is it added, which makes a toggle with a single lookup.
        if (!selectedSet.remove(set)) {
            selectedSet.add(set);
        }
        notifyStateChanged();
    }

    private static boolean isDisabled(MusicSet set) {
        return "disabled".equals(set.getStatus());
    }

    @Override
    public boolean matchesFilter(MusicSet item, String filterText) {
        // Every playlist passes whatever the filter text, so filtering never hides a row.
        return true;
    }

    @Override
    protected void onItemClicked(MusicSet item, View view, int position) {
        // A disabled row skips the base click handling, so a tap cannot change its selection.
        if (!isDisabled(item)) {
            super.onItemClicked(item, view, position);
        }
    }

    @Override
    public SetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_playlist_select_item, parent, false);
        ThemeManager.getInstance().applyTheme(view);
        return new SetHolder(this, view);
    }

    static class SetHolder extends BaseListAdapter.BaseViewHolder<MusicSet> {
        private final TextView name;
        private final TextView count;
        private final View check;

        SetHolder(PlaylistSelectAdapter adapter, View view) {
            super(adapter, view);
            name = view.findViewById(R.id.playlist_select_name);
            count = view.findViewById(R.id.playlist_select_count);
            check = view.findViewById(R.id.playlist_select_check);
        }

        @Override
        public void bindContent(MusicSet item) {
            // The playlist with id 1 takes its title from the favourite set that MusicSetUtil
            // builds for the view's context instead of from its stored name.
            name.setText(item.getId() == 1 ? MusicSetUtil.createFavoriteSet(itemView.getContext()).getName() : item.getName());
            count.setText(MusicSetUtil.formatSongCount(item.getCount()));
        }

        @Override
        public void bindState() {
            PlaylistSelectAdapter adapter = getOwnerAdapter();
            boolean disabled = isDisabled(item);
            // The check shows for a disabled playlist whether or not it is in the selection, and
            // the row is faded to 40% opacity.
            check.setSelected(disabled || adapter.isSelected(item));
            itemView.setAlpha(disabled ? 0.4f : 1f);
        }
    }
}
