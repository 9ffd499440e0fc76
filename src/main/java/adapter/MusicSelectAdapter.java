/*
 * Lets the user tick songs to add to a target set. The multi-select base adapter holds the items
 * and the ticks (selectedSet), and this class fences off the songs already in the target.
 * setDestinationMusics must be called whenever the target changes, because it also drops those
 * songs from the ticks. isSelectable then gates taps, select-all and the drawn state.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import media.video.music.musicplayer.R;
import theme.ThemeManager;
import ui.adapter.BaseListAdapter;
import ui.adapter.MultiSelectAdapter;

/**
 * Songs with a check box, filtered by title or artist. Songs already in the target set show as
 * ticked and take no tap.
 */
public class MusicSelectAdapter extends MultiSelectAdapter<Music, MusicSelectAdapter.MusicHolder> {
    /**
     * Songs already in the target. contains scans this list and compares with Music's equals.
     */
    private final List<Music> destinationMusics = new ArrayList<>();

    public MusicSelectAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setDestinationMusics(List<Music> musics) {
        destinationMusics.clear();
        destinationMusics.addAll(musics);
        // Without this, a song that was ticked and is now in the target would stay selected but
        // could no longer be unticked.
        selectedSet.removeAll(destinationMusics);
        notifyStateChanged();
    }

    public Set<Music> getSelectedMusics() {
        return getSelectedItems();
    }

    private boolean isSelectable(Music music) {
        return !destinationMusics.contains(music);
    }

    /** True when every selectable song shown is ticked (and there is at least one). */
    public boolean isAllSelected() {
        boolean any = false;
        // Songs in the target are skipped. For example, [A in target, B ticked, C unticked]
        // returns false at C. With only A in the list the result is false, because no selectable
        // song was seen.
        for (Music music : items) {
            if (isSelectable(music)) {
                if (!selectedSet.contains(music)) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /** Ticks or unticks every selectable song shown. */
    public void selectAll(boolean select) {
        for (Music music : items) {
            if (!isSelectable(music)) {
                continue;
            }
            if (select) {
                selectedSet.add(music);
            } else {
                selectedSet.remove(music);
            }
        }
        // The state is refreshed once after the loop, not once per song.
        notifyStateChanged();
    }

    @Override
    public boolean matchesFilter(Music item, String filterText) {
        return filterText.isEmpty() || contains(item.getTitle(), filterText) || contains(item.getArtist(), filterText);
    }

    static boolean contains(String text, String filterText) {
        // Only the text is lower-cased, so the filter must arrive in lower case. "beat" finds "The
        // Beatles", but "Beat" never finds it. A null title or artist never matches.
        return text != null && text.toLowerCase().contains(filterText);
    }

    @Override
    protected void onItemClicked(Music item, View view, int position) {
        // Taps on songs already in the target are swallowed, so they can't be ticked.
        if (isSelectable(item)) {
            super.onItemClicked(item, view, position);
        }
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_music_edit_item, parent, false);
        ThemeManager.getInstance().applyTheme(view);
        return new MusicHolder(this, view);
    }

    static class MusicHolder extends BaseListAdapter.BaseViewHolder<Music> {
        private final View check;
        private final TextView title;
        private final TextView subtitle;

        MusicHolder(MusicSelectAdapter adapter, View view) {
            super(adapter, view);
            check = view.findViewById(R.id.edit_item_check);
            title = view.findViewById(R.id.edit_item_title);
            subtitle = view.findViewById(R.id.edit_item_subtitle);
        }

        @Override
        public void bindContent(Music item) {
            title.setText(item.getTitle());
            subtitle.setText(item.getArtist());
        }

        @Override
        public void bindState() {
            MusicSelectAdapter adapter = getOwnerAdapter();
            boolean selectable = adapter.isSelectable(item);
            // Songs in the target are drawn ticked but at 0.4 alpha, so they read as already added
            // rather than chosen.
            check.setSelected(!selectable || adapter.isSelected(item));
            itemView.setAlpha(selectable ? 1f : 0.4f);
        }
    }
}
