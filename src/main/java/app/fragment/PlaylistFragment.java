/*
 * Shows the music sets as one list: a header row with the total count and add and menu buttons,
 * four built-in sets, then, once user playlists exist, a title row followed by those playlists,
 * which can be reordered by dragging. A full background load builds the built-in sets in a fixed
 * order and appends the user playlists. A lighter task, run half a second after each track change,
 * rebuilds only the recent-played and most-played sets and patches them into slots 2 and 3 of the
 * adapter's list. Both loads end in onDataLoaded, and the adapter's row mapping, the drag rule and
 * the change notifications all assume the four built-ins come first. Moving a row swaps it in the
 * list, renumbers every set and saves the order on a background thread.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import image.ImageItem;
import app.image.transform.MusicImageLoader;
import app.image.transform.ShortcutIconMapper;
import app.menu.PlaylistMenu;
import app.model.PositionHolder;
import model.UpdateEvent;
import data.MusicLibrary;
import data.BackgroundTask;
import data.PlaylistLimitPrefs;
import app.music.util.MusicSetUtil;
import app.dialog.MusicSetDialog;
import app.dialog.NewPlaylistDialog;
import drag.ItemDragCallback;
import drag.DragViewHolder;
import drag.ItemMoveListener;
import theme.ColorTheme;
import theme.ThemeManager;
import app.ui.EmptyViewHelper;
import util.ListUtil;
import util.MainThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.music.musicplayer.R;

import ui.dialogs.BaseMusicFragment;

public class PlaylistFragment extends BaseMusicFragment {
    /**
     * Created in initView; applyTheme dereferences it, so theming must not run before the view is
     * built.
     */
    private EmptyViewHelper emptyHelper;
    /**
     * Menus opened from this fragment receive its items list itself, not a copy, as it stands when
     * they open.
     */
    private PlaylistAdapter playlistAdapter;
    private MusicRecyclerView recyclerView;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    /**
     * Starts the lighter task, whose result only replaces the recent-played and most-played
     * entries.
     */
    private void refreshRecentTask() {
        runTask("update_recent_task");
    }

    private void onContentChanged() {

    }

    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);
        // For a PositionHolder, scans for the first set whose id equals the holder's position
        // value, redraws only that row and stops; if nothing matches, no row is redrawn.
        if (data instanceof PositionHolder) {
            if (playlistAdapter != null && playlistAdapter.getItems() != null) {
                int pos = ((PositionHolder) data).getPosition();
                List<MusicSet> list = playlistAdapter.getItems();
                for (int i = 0; i < list.size(); i++) {
                    // Example: a match at list index 2 notifies row 3, while a match at index 5
                    // notifies row 7.
                    if (list.get(i).getId() == pos) {
                        // adapter rows are offset by the header and the custom title row
                        playlistAdapter.notifyItemChanged(i <= 3 ? i + 1 : i + 2);
                        return;
                    }
                }
            }
        } else if (data instanceof UpdateEvent) {
            // Any UpdateEvent triggers a full reload.
            onUpdate();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        playlistAdapter = new PlaylistAdapter(inflater);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(playlistAdapter);
        emptyHelper = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // The loading state stays on until the first full result arrives in onDataLoaded.
        emptyHelper.setLoading(true);
        // Only rows past the title row at position 5 can be dragged, so the header, the four
        // built-in sets and the title stay fixed.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragCallback(new ItemDragCallback.CanDrag() {
            @Override
            public boolean canDrag(int position) {
                return position > 5;
            }
        }));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        onContentChanged();
        // Starts the first full load; its result is what clears the loading state.
        onUpdate();
    }

    @Override
    protected void onDataLoaded(Object taskId, Object result) {
        List<MusicSet> sets = (List<MusicSet>) result;
        // The update result holds exactly two sets, recent played then most played, which replace
        // list indices 2 and 3 and therefore rows 3 and 4.
        if ("update_recent_task".equals(taskId)) {
            List<MusicSet> musicSets = playlistAdapter.items;
            // The patch is skipped while fewer than four sets are loaded, since those indices
            // would not exist yet.
            if (ListUtil.size(musicSets) > 3) {
                musicSets.set(2, sets.get(0));
                musicSets.set(3, sets.get(1));
                playlistAdapter.notifyItemChanged(3);
                playlistAdapter.notifyItemChanged(4);
            }
        } else {
            // Any task id other than the recent update counts as a full load: it ends the loading
            // state and replaces the whole list.
            emptyHelper.setLoading(false);
            if (playlistAdapter != null) {
                playlistAdapter.setItems(sets);
            }
            onContentChanged();
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // The refresh is posted to the main thread and runs 500 ms after the track change rather
        // than inside this callback.
        MainThreadHelper.getInstance().postDelayed(() -> {
            refreshRecentTask();
        }, 500L);
    }

    @Override
    public void onUpdate() {
        reload();
    }

    @Override
    public void onContentCreated(View contentView) {
        // Opens the playlist menu anchored on the given view, passing the adapter's current list.
        new PlaylistMenu(activity, playlistAdapter.items).show(contentView);
    }

    @Override
    protected List<MusicSet> loadInBackground(Object taskId) {
        boolean updateTask = "update_recent_task".equals(taskId);
        // The full load order is fixed: recent added, favourite, recent played, most played, then
        // user sets. The adapter's row mapping and onDataLoaded's indices 2 and 3 depend on this
        // order.
        List<MusicSet> musicSetList = new ArrayList<>();
        if (!updateTask) {
            MusicSet musicSet = MusicSetUtil.createRecentAddedSet(activity);
            MusicLibrary.getInstance().saveSet(musicSet);
            musicSetList.add(musicSet);
            // Unlike the other built-ins, the favourite set is not saved; only its count is read
            // from the library.
            musicSet = MusicSetUtil.createFavoriteSet(activity);
            musicSet.setCount(MusicLibrary.getInstance().getMusicCount(1));
            musicSetList.add(musicSet);
        }
        // The update task builds only these two sets, in the order onDataLoaded reads them.
        MusicSet musicSet = MusicSetUtil.createRecentPlayedSet(activity);
        MusicLibrary.getInstance().saveSet(musicSet);
        musicSetList.add(musicSet);
        musicSet = MusicSetUtil.createMostPlayedSet(activity);
        MusicLibrary.getInstance().saveSet(musicSet);
        musicSetList.add(musicSet);
        if (!updateTask) {
            // User playlists are appended after the four built-ins, so they start at list index 4
            // and row 6.
            musicSetList.addAll(MusicLibrary.getInstance().getPlaylists(false));
        }
        return musicSetList;
    }

    @Override
    public void applyTheme(ColorTheme colorTheme) {
        super.applyTheme(colorTheme);
        // Depends on initView having created the empty-view helper.
        emptyHelper.applyTheme(colorTheme);
    }

    /**
     * Row for a built-in or user set. Its item carries the bound set for the image loader and both
     * click handlers; its recycled flag is cleared on bind and set when RecyclerView recycles the
     * holder.
     */
    private class MusicHolder extends RecyclerView.ViewHolder implements DragViewHolder, View.OnClickListener {
        ImageItem item;
        View menuButton;
        ImageView image;
        TextView titleView;
        TextView extraView;

        MusicHolder(View view) {
            super(view);
            item = new ImageItem();
            image = (ImageView) view.findViewById(R.id.music_item_image);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = (TextView) view.findViewById(R.id.music_item_title);
            extraView = (TextView) view.findViewById(R.id.music_item_extra);
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged. onItemClear restores full opacity, and
            // binding does too, so a reused holder never keeps the dimmed look.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onClick(View v) {
            // The menu button opens the set's dialog; a tap anywhere else on the row opens the
            // set's songs.
            if (v == menuButton) {
                MusicSetDialog.newInstance(item.set).show(activity.getSupportFragmentManager(), null);
            } else {
                ActivityAlbumMusic.start(activity, item.set, true);
            }
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.custom_title);
        }

        public void setCount(int count) {
            // The count passed in is the full list size, so subtracting the four built-ins leaves
            // the number of user playlists, e.g. 7 sets shows "(3)".
            this.titleView.setText("(" + (count - 4) + ")");
        }
    }

    private class RandomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView shuffleNameView;
        private TextView shuffleCountView;
        private ImageView addButton;
        private ImageView moreButton;

        public RandomHolder(View itemView) {
            super(itemView);
            shuffleNameView = (TextView) itemView.findViewById(R.id.music_item_shuffle_name);
            shuffleCountView = (TextView) itemView.findViewById(R.id.music_item_shuffle_count);
            addButton = (ImageView) itemView.findViewById(R.id.main_playlist_add);

            addButton.setImageResource(R.drawable.vector_add);
            moreButton = (ImageView) itemView.findViewById(R.id.main_playlist_more);
            moreButton.setOnClickListener(this);
            shuffleNameView.setText(R.string.playlists);
            addButton.setOnClickListener(this);
        }

        public void setCount(int count) {
            // Shows the total number of sets, built-ins included.
            shuffleCountView.setText(count + " ");
        }

        @Override
        public void onClick(View v) {
            if (v == addButton) {
                // The add button opens the new-playlist dialog; the more button opens the same
                // menu as onContentCreated.
                NewPlaylistDialog.newInstance(0).show(getFragmentManager(), null);
            } else if (v == moreButton) {
                new PlaylistMenu(activity, playlistAdapter.items).show(v);
            }
        }
    }

    /**
     * Row layout: row 0 is the header, rows 1 to 4 hold list indices 0 to 3, row 5 is the title,
     * and row n from 6 on holds index n minus 2.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        private List<MusicSet> items;
        private LayoutInflater inflater;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (items != null && fromPosition < getItemCount() && toPosition < getItemCount()) {
                // Subtracting 2 maps user-playlist rows to list indices, e.g. row 6 to index 4;
                // only those rows can be dragged. The guard checks only the upper bound.
                Collections.swap(items, fromPosition - 2, toPosition - 2);
                // Renumbering starts at 1 and covers every set, built-ins included. The copied
                // list gives the background save its own list, which later swaps do not reorder.
                final List<MusicSet> list = new ArrayList<>(items);
                for (int i = 0, size = list.size(); i < size; i++) {
                    list.get(i).setPosition(i + 1);
                }
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicLibrary.getInstance().saveSetOrder(list);
                    }
                });
            }
        }

        public List<MusicSet> getItems() {
            return items;
        }

        public void setItems(List<MusicSet> list) {
            // Replaces the list reference and redraws every row.
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Examples: null gives 0 rows, 4 sets give 5 rows with no title, and 6 sets give 8
            // rows: header, four built-ins, title and two playlists.
            return items != null ? items.size() > 4 ? items.size() + 2 : items.size() + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header, 1 the built-in rows, 3 the title and 2 user playlists.
            // Position 5 only exists when there are more than four sets, so the title never
            // appears without a playlist under it.
            if (position == 0) {
                return 0;
            }
            if (position > 0 && position < 5) {
                return 1;
            } else if (position == 5) {
                return 3;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MusicHolder) {
                // Rows up to 4 sit after the header only; later rows also sit after the title,
                // hence the offset of 1 or 2.
                MusicSet musicSet = items.get(position <= 4 ? position - 1 : position - 2);
                MusicHolder musicHolder = (MusicHolder) holder;
                musicHolder.titleView.setText(musicSet.getName());
                int limit;
                // Only rows 1 to 3, the first three sets, are capped by the limit preference, and
                // only when it is positive. Example: limit 100 and 250 songs shows 100. Row 4 and
                // user playlists always show the real count.
                if (position < 4 && (limit = PlaylistLimitPrefs.getLimit()) > 0 && musicSet.getCount() > limit) {
                    musicHolder.extraView.setText(MusicSetUtil.formatSongNumber(limit));
                } else {
                    musicHolder.extraView.setText(MusicSetUtil.formatSongNumber(musicSet.getCount()));
                }

                musicHolder.item.set = musicSet;
                musicHolder.itemView.setAlpha(1.0f);
                musicHolder.item.recycled = false;
                // These four ids get a fixed icon from ShortcutIconMapper; every other set has its
                // image loaded through the holder's item.
                if (musicSet.getId() == 1 || musicSet.getId() == -11 || musicSet.getId() == -2 || musicSet.getId() == -3) {
                    MusicImageLoader.loadResource(musicHolder.image, ShortcutIconMapper.getIcon(musicSet.getId()));
                } else {
                    MusicImageLoader.loadImage(musicHolder.image, musicHolder.item, null);
                }
            } else if (holder instanceof RandomHolder) {
                ((RandomHolder) holder).setCount(ListUtil.size(items));
            } else if (holder instanceof TitleHolder) {
                ((TitleHolder) holder).setCount(ListUtil.size(items));
            }
            // Applied on every bind, header and title rows included, so reused rows pick up the
            // current theme.
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 1 and 2 both fall through to the same set-row layout.
            if (viewType == 0) {
                return new RandomHolder(inflater.inflate(R.layout.fragment_playlist_item_random, parent, false));
            } else if (viewType == 3) {
                return new TitleHolder(inflater.inflate(R.layout.fragment_playlist_item_custom_title, parent, false));
            }
            return new MusicHolder(inflater.inflate(R.layout.fragment_playlist_item, parent, false));
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Marks the holder's item as recycled; the next bind clears the flag again.
            if (holder instanceof MusicHolder) {
                ((MusicHolder) holder).item.recycled = true;
            }
        }
    }
}
