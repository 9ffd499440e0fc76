/*
 * Flattens SearchGroups into one RecyclerView list. rows holds each group with at least one match,
 * followed by its matches while it is expanded; view types 0 and 1 tell headers from items.
 * setGroups and setQuery re-filter every group and rebuild rows. A header tap toggles expansion
 * and rebuilds rows without re-filtering, and an item tap reports the item with its index among
 * its group's matches.
 */
package search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.image.transform.MusicImageLoader;
import media.video.music.musicplayer.R;
import theme.ThemeManager;

/**
 * The search results: for each group with matches, a header (tap folds or unfolds it) followed,
 * when unfolded, by its matching items.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private List<SearchGroup> groups = new ArrayList<>();
    /**
     * Mixed SearchGroup headers and SearchItem rows in display order. buildRows rebuilds it from
     * scratch and never edits it in place.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Kept so that groups later passed to setGroups are filtered by the query already typed.
     */
    private String query = "";
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, SearchItem item, int childPosition);
    }

    public SearchAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<SearchGroup> getGroups() {
        return groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public void setGroups(List<SearchGroup> groups) {
        this.groups = groups;
        // Re-applying the stored query fills the new groups' matches, which setMusicList and
        // setMusicSetList do not update.
        setQuery(query);
    }

    public void setQuery(String query) {
        this.query = query;
        for (SearchGroup group : groups) {
            group.filter(query);
        }
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (SearchGroup group : groups) {
            // Groups with no matches get no header at all, so an empty query shows an empty list.
            if (!group.getChildren().isEmpty()) {
                rows.add(group);
                if (group.isExpanded()) {
                    rows.addAll(group.getChildren());
                }
            }
        }
        // The whole list is refreshed because rows can shift by any amount, e.g. expanding a group
        // of 3 matches inserts 3 rows after its header.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a header row and 1 an item row; onCreateViewHolder picks the layout by this
        // value.
        return rows.get(position) instanceof SearchGroup ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new GroupHolder(inflater.inflate(R.layout.layout_search_group, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.layout_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).bind((SearchGroup) row);
        } else {
            ((ItemHolder) holder).bind((SearchItem) row);
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final ImageView arrow;
        SearchGroup group;

        GroupHolder(View view) {
            super(view);
            title = view.findViewById(R.id.search_group_title);
            arrow = view.findViewById(R.id.search_group_arrow);
            view.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(view);
        }

        void bind(SearchGroup group) {
            this.group = group;
            // The header text is the title string plus the match count, e.g. a title Songs with 3
            // matches shows Songs (3).
            title.setText(itemView.getContext().getString(group.getTitleRes()) + " (" + group.getChildren().size() + ")");
            arrow.setRotation(group.isExpanded() ? 180 : 0);
        }

        @Override
        public void onClick(View v) {
            group.setExpanded(!group.isExpanded());
            // Only the row list changes; the group's matches stay as last filtered.
            buildRows();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView title;
        final TextView extra;
        final View menu;
        SearchItem item;

        ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.music_item_image);
            title = view.findViewById(R.id.music_item_title);
            extra = view.findViewById(R.id.music_item_extra);
            menu = view.findViewById(R.id.music_item_menu);
            view.setOnClickListener(this);
            // The row and its menu share one handler, so both reach the listener, with v telling
            // which view was tapped.
            menu.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(view);
        }

        void bind(SearchItem item) {
            this.item = item;
            if (item.isMusic()) {
                Music music = ((MusicItem) item).getMusic();
                title.setText(music.getTitle());
                extra.setText(music.getArtist());
                MusicImageLoader.loadCover(image, music, 0);
            } else {
                // Items that are not music are MusicSetItems. The subtitle is the song count
                // followed by the plural form for that count.
                MusicSet set = ((MusicSetItem) item).getMusicSet();
                title.setText(((MusicSetItem) item).getName());
                extra.setText(set.getCount() + " " + itemView.getResources().getQuantityString(R.plurals.plurals_song, set.getCount()));
                MusicImageLoader.loadCover(image, set, 0);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            // The index is taken from the matches of the first group that contains the item, so it
            // counts from that group's header. If no group holds the item, nothing is reported.
            for (SearchGroup group : groups) {
                int index = group.getChildren().indexOf(item);
                if (index >= 0) {
                    listener.onItemClick(v, item, index);
                    return;
                }
            }
        }
    }
}
