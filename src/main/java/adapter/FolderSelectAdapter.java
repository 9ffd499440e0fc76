/*
 * Lists music folders so the user can pick one, reusing the edit-item row with its check box
 * hidden. The filterable base adapter decides which folders show by calling matchesFilter. Each
 * holder fills in the title and the song count from its folder.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.MusicSet;

import app.music.util.MusicSetUtil;
import media.video.music.musicplayer.R;
import theme.ThemeManager;
import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;

/**
 * Folders with their song counts, filtered by name; a tap hands the folder to the click listener.
 */
public class FolderSelectAdapter extends FilterableListAdapter<MusicSet, FolderSelectAdapter.FolderHolder> {

    public FolderSelectAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public boolean matchesFilter(MusicSet item, String filterText) {
        // An empty filter lets every folder through. Otherwise the folder name must contain the
        // filter text, using the same lower-casing rule as the song filter in MusicSelectAdapter.
        return filterText.isEmpty() || MusicSelectAdapter.contains(item.getName(), filterText);
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_music_edit_item, parent, false);
        // The shared row has a check box for multi-select, so it is hidden in this single-pick
        // list.
        view.findViewById(R.id.edit_item_check).setVisibility(View.GONE);
        ThemeManager.getInstance().applyTheme(view);
        return new FolderHolder(this, view);
    }

    static class FolderHolder extends BaseListAdapter.BaseViewHolder<MusicSet> {
        private final TextView title;
        private final TextView subtitle;

        FolderHolder(FolderSelectAdapter adapter, View view) {
            super(adapter, view);
            title = view.findViewById(R.id.edit_item_title);
            subtitle = view.findViewById(R.id.edit_item_subtitle);
        }

        @Override
        public void bindContent(MusicSet item) {
            title.setText(MusicSetUtil.getDisplayName(item));
            subtitle.setText(MusicSetUtil.formatSongCount(item.getCount()));
        }

        /**
         * Folders carry no selection state, so a state refresh has nothing to redraw.
         */
        @Override
        public void bindState() {
        }
    }
}
