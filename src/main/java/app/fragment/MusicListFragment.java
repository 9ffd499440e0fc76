/*
 * Shows the songs of one music set in a RecyclerView, with a header row, optional native ad rows
 * and, for set id -4, an extra album strip at the top. initView reads the set from the arguments
 * and builds several helpers before calling onUpdate, which reloads. The helpers are an
 * AdPositionMapper that converts between adapter positions and indices into the song list, the
 * adapter, the empty view, the index bar and the activity's location view. loadInBackground fills
 * a LoadResult that onDataLoaded hands to the adapter before refreshing the empty state, index bar
 * and playing marker. onMusicChanged moves the playing marker through updatePlaying. In sets with
 * positive ids, rows can be dragged; swaps change the adapter's list in place and are written out
 * on a background executor when the drag ends.
 */
package app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.SectionScrollAdapter;

import app.dialog.MusicMenu;
import app.dialog.MusicSetSortDialog;

import app.image.transform.MusicImageLoader;

import app.music.util.AdPositionMapper;
import app.music.util.AppPreferences;
import app.music.util.MusicSetUtil;

import app.ui.EmptyViewHelper;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.ArtistAlbumsHeader;
import com.prisario.music.view.MusicItemImageView;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerIndexController;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import executor.BackgroundExecutor;

import data.MusicLibrary;

import drag.DragViewHolder;
import drag.ItemDragCallback;
import drag.ItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.music.musicplayer.R;

import app.menu.MusicSetActionMenu;

import playback.control.AudioController;
import playback.control.MusicListUtil;

import task.TaskManager;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import ui.dialogs.BaseMusicFragment;

import util.ColorUtil;
import util.ContextUtil;
import util.DebugConfig;
import util.DensityUtil;
import util.DrawableUtil;
import util.ListUtil;
import util.MusicTextFormatter;
import util.ToastUtil;
import util.ViewUtil;

public class MusicListFragment extends BaseMusicFragment {
    private MusicRecyclerView recyclerView;
    private MusicAdapter adapter;
    private RecyclerLocationView locationView;
    private EmptyViewHelper emptyController;
    private RecyclerIndexController indexBar;
    /**
     * Resolved in initView from the arguments; its id selects behaviour across the fragment and
     * its view holders, so everything else must run after initView.
     */
    public MusicSet musicSet;
    /**
     * Converts between adapter positions, which include header and ad rows, and indices into the
     * song list; its ad offset is also the first position canDrag accepts.
     */
    private AdPositionMapper itemLayout;
    private ArtistAlbumsHeader setHeader;

    /**
     * Stores the set under the "set" key that getMusicSetArg reads back.
     */
    public static MusicListFragment newInstance(MusicSet musicSet) {
        MusicListFragment musicListFragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        musicListFragment.setArguments(bundle);
        return musicListFragment;
    }

    /**
     * Ids -1 and -3 send the empty-view button to the scan screen; every other id opens the song
     * selection screen for this set.
     */
    private void onEmptyClick(View view) {
        if (musicSet.getId() == -1 || musicSet.getId() == -3) {
            ScanMusicActivity.start(activity, true);
        } else {
            ActivityMusicSelect.startWithSet(activity, musicSet);
        }
    }

    /**
     * Rows before the ad offset are header rows and stay fixed; with offset 1, position 0 is
     * refused and position 1 onward may be dragged.
     */
    private boolean canDrag(int position) {
        return position >= itemLayout.getAdOffset();
    }

    /**
     * Falls back to MusicSetUtil.createSongsSet when there are no arguments or no "set" entry, so
     * musicSet is never null once initView has run.
     */
    private MusicSet getMusicSetArg() {
        Bundle arguments = getArguments();
        MusicSet musicSet = arguments != null ? (MusicSet) arguments.getParcelable("set") : null;
        return musicSet == null ? MusicSetUtil.createSongsSet(activity) : musicSet;
    }

    /**
     * The empty check uses getItemCount, which is the mapped end position, not the raw song count.
     */
    private void updateContent() {
        adapter.updatePlaying(AudioController.getInstance().getCurrentMusic());
        if (adapter.getItemCount() == 0) {
            emptyController.showEmpty();
        } else {
            emptyController.hideEmpty();
        }
        indexBar.setPositionMapper(itemLayout);
        indexBar.setData(musicSet, adapter.songs);
    }

    /**
     * The location view belongs to the activity and may be absent; it receives playingIndex, which
     * is an adapter position rather than a list index.
     */
    public void attachLocation() {
        if (locationView != null) {
            locationView.attach(recyclerView);
            locationView.setPosition(adapter.playingIndex);
        }
    }

    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    public void detachLocation() {
        if (locationView != null) {
            locationView.detach(recyclerView);
        }
    }

    /**
     * Only id -4 loads artist albums; for other ids sets stays null, and onDataLoaded uses it only
     * when setHeader exists, which also happens only for -4.
     */
    @Override
    protected LoadResult loadInBackground(Object obj) {
        if (DebugConfig.enabled) {
            Log.e("FragmentMusic", "loadDataInBackgroundThread :");
        }
        LoadResult loadResult = new LoadResult();
        loadResult.songs = MusicLibrary.getInstance().getMusicList(musicSet);
        if (musicSet.getId() == -4) {
            loadResult.sets = MusicLibrary.getInstance().getArtistAlbums(musicSet.getName());
        }
        return loadResult;
    }

    @Override
    public void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // The set must be resolved first, because the mapper, the adapter and both view holder
        // types read its id.
        musicSet = getMusicSetArg();
        // Ads are turned on only for id -1; positive ids turn them off again further down, before
        // drag support is attached.
        itemLayout = new AdPositionMapper(activity, musicSet.getId() != -1);
        itemLayout.setAdEnabled(musicSet.getId() == -1);
        // Offset 2 leaves room for the album strip at position 0 (view type 3) plus the regular
        // header; other sets have only the regular header and use offset 1.
        if (musicSet.getId() == -4) {
            setHeader = new ArtistAlbumsHeader(activity);
            itemLayout.setAdOffset(2);
        } else {
            itemLayout.setAdOffset(1);
        }

        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter(layoutInflater);
        // Stable ids only for negative ids, where getItemId returns the position itself.
        adapter.setHasStableIds(musicSet.getId() < 0);
        recyclerView.setAdapter(adapter);
        emptyController = new EmptyViewHelper(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // The empty-view button appears for positive ids and for -1 and -3; the latter two also
        // get the rescan label.
        if (musicSet.getId() > 0 || musicSet.getId() == -1 || musicSet.getId() == -3) {
            if (musicSet.getId() == -1 || musicSet.getId() == -3) {
                emptyController.setCustomText(true);
                emptyController.setButtonText(activity.getString(R.string.rescan_library));
            }
            emptyController.setButtonVisible(true);
            emptyController.setOnButtonClickListener(this::onEmptyClick);
        }
        // Shown as loading until onDataLoaded clears the flag.
        emptyController.setLoading(true);
        if (musicSet.getId() > 0) {
            // playlists can be reordered by dragging
            itemLayout.setAdEnabled(false);
            // The drag callback checks canDrag, so header rows cannot be picked up.
            new ItemTouchHelper(new ItemDragCallback(this::canDrag)).attachToRecyclerView(recyclerView);
        }
        indexBar = new RecyclerIndexController(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        // Looked up in the activity layout, not in this fragment's view, so it can be null here.
        locationView = (RecyclerLocationView) activity.findViewById(R.id.recyclerview_location);
        attachLocation();
        // Starts the first load.
        onUpdate();
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        // setSongs must run before setCount and updateContent, because both read the adapter; the
        // stored count is getItemCount, and onLongClick later tests it.
        emptyController.setLoading(false);
        LoadResult loadResult = (LoadResult) result;
        adapter.setSongs(loadResult.songs);
        musicSet.setCount(adapter.getItemCount());
        updateContent();
        if (setHeader != null) {
            setHeader.setAlbums(loadResult.sets);
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // For ids -2 and -11 the whole list is reloaded 500 ms later, in addition to moving the
        // playing marker; the null check covers a call that arrives before initView.
        if (musicSet.getId() == -2 || musicSet.getId() == -11) {
            if (recyclerView != null) {
                recyclerView.postDelayed(() -> reload(), 500);
            }
        }
        postTask(new TaskManager.NamedTask("updateMusicSelection") {
            @Override
            public void run() {
                adapter.updatePlaying(music);
            }
        }, true);
    }

    @Override
    public void hideLocationView(RecyclerLocationView recyclerLocationView) {
        // After the base class hides it, the location view is allowed to show again.
        super.hideLocationView(recyclerLocationView);
        if (locationView != null) {
            locationView.setAllowShown(true);
        }
    }

    @Override
    public void onUpdate() {
        reload();
    }

    @Override
    public void onContentCreated(View view) {
        new MusicSetActionMenu(activity, musicSet).show(view);
    }

    @Override
    public void onDestroyView() {
        itemLayout.destroyAds();
        indexBar.release();
        detachLocation();
        super.onDestroyView();
    }

    @Override
    public void applyTheme(ColorTheme colorTheme) {
        super.applyTheme(colorTheme);
        emptyController.applyTheme(colorTheme);
        // Rebinding every row makes each bind call ThemeManager.applyTheme again with the new
        // colours.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Carries the loaded data from loadInBackground to onDataLoaded; sets is null unless the id is
     * -4.
     */
    private static class LoadResult {
        List<MusicSet> sets;
        List<Music> songs;
    }

    // view types: 1 header, 2 song, 3 artist albums header, 5000 native ad
    private class MusicAdapter extends SectionScrollAdapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        /**
         * Swapped in place during drags; getItemCount and updatePlaying read its size through
         * ListUtil.size.
         */
        private List<Music> songs;
        /**
         * Adapter position of the playing row, not a list index; setSongs resets it to -1.
         */
        private int playingIndex = -1;
        private LayoutInflater inflater;
        private int songCount;
        /**
         * Sum of song durations, recomputed only when the id is not -1; the header hides the time
         * for -1.
         */
        private int totalDuration;
        /**
         * Set by each swap and cleared by commitPendingOrder, so a drag that moves nothing writes
         * nothing.
         */
        private boolean orderChanged;

        MusicAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        private static void persistOrder(List<Music> list, int i) {
            MusicLibrary.getInstance().updateMusicOrder(list, i);
        }

        /**
         * Both positions are converted to list indices; a move touching a header or out-of-range
         * row is ignored. playingIndex holds adapter positions, so it is compared with from and to
         * directly: if the playing row at 3 moves to 4, the marker becomes 4, and if the row at 4
         * is the playing one, the marker moves back to 3.
         */
        @Override
        public void onItemMove(int from, int to) {
            int dataFrom = itemLayout.toDataPosition(from);
            int dataTo = itemLayout.toDataPosition(to);
            if (ListUtil.isOutOfRange(songs, dataFrom) || ListUtil.isOutOfRange(songs, dataTo)) {
                return;
            }
            if (playingIndex == from) {
                playingIndex = to;
            } else if (playingIndex == to) {
                playingIndex = from;
            }
            Collections.swap(songs, dataFrom, dataTo);
            orderChanged = true;
        }

        @Override
        protected int getSectionHeight(int i) {
            if (i == 1) {
                return DensityUtil.dp2px(activity, 40.0f);
            }
            return ContextUtil.getDimensionPixelSize(activity, R.dimen.music_list_item_height);
        }

        @Override
        public int getItemCount() {
            // Mapped end position for the song count, so header and ad rows are counted too.
            return itemLayout.toAdapterEndPosition(ListUtil.size(songs));
        }

        @Override
        public long getItemId(int position) {
            // Negative-id sets use the position as the id, matching the setHasStableIds(true) call
            // in initView.
            return musicSet.getId() < 0 ? position : super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            if (itemLayout.isHeaderItem(position)) {
                return (setHeader != null && position == 0) ? 3 : 1;
            }
            return itemLayout.isAdPosition(position) ? 5000 : 2;
        }

        public List<Music> getSongs() {
            return songs;
        }

        /**
         * The list is copied so the background write sees a fixed order while later drags keep
         * changing songs; the id is captured for the same reason.
         */
        public void commitPendingOrder() {
            if (!orderChanged) {
                return;
            }
            orderChanged = false;
            List<Music> snapshot = new ArrayList<>(songs);
            int id = musicSet.getId();
            BackgroundExecutor.getExecutor().execute(() -> persistOrder(snapshot, id));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder.getItemViewType() == 3) {
                return;
            }
            if (viewHolder.getItemViewType() == 5000) {
                ((AdPositionMapper.NativeAdViewHolder) viewHolder).bindAd(ThemeManager.getInstance().getCurrentTheme());
            } else if (viewHolder.getItemViewType() == 1) {
                ((HeaderViewHolder) viewHolder).bindHeader(songCount, totalDuration);
            } else {
                Music music = songs.get(itemLayout.toDataPosition(i));
                ((MusicViewHolder) viewHolder).bind(music, i == playingIndex);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List<Object> list) {
            if (list.contains("updateState") && viewHolder.getItemViewType() == 2) {
                ((MusicViewHolder) viewHolder).setSelectedState(i == playingIndex);
            } else {
                super.onBindViewHolder(viewHolder, i, list);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 3) {
                return new AdViewHolder(setHeader.getView());
            }
            if (i == 1) {
                return new HeaderViewHolder(inflater.inflate(R.layout.fragment_music_item_random, viewGroup, false));
            }
            if (i == 5000) {
                return new AdPositionMapper.NativeAdViewHolder(itemLayout.createAdContainer(R.layout.layout_native_banner_item));
            }
            return new MusicViewHolder(inflater.inflate(R.layout.fragment_ad_list_item, viewGroup, false));
        }

        /**
         * playingIndex is reset here; updateContent sets it again right after a load. Example:
         * durations 180000 and 240000 give totalDuration 420000. For id -1 the previous total is
         * kept.
         */
        public void setSongs(List<Music> list) {
            songs = list;
            playingIndex = -1;
            songCount = ListUtil.size(list);
            if (musicSet.getId() != -1) {
                int totalDuration2 = 0;
                for (Music next : list) {
                    totalDuration2 += next.getDuration();
                }
                totalDuration = totalDuration2;
            }
            notifyDataSetChanged();
        }

        /**
         * Both the old and the new row are notified with the payload, so only their selection
         * state is redrawn; the bounds checks skip -1 and stale positions.
         */
        void setPlayingPosition(int i) {
            int oldIndex = playingIndex;
            if (oldIndex != i) {
                playingIndex = i;
                if (oldIndex >= 0 && oldIndex < getItemCount()) {
                    notifyItemChanged(oldIndex, "updateState");
                }
                if (i >= 0 && i < getItemCount()) {
                    notifyItemChanged(i, "updateState");
                }
            }
        }

        /**
         * indexOf uses Music equality to find the list index; an empty list gives -1 before
         * conversion, and the result is stored as an adapter position.
         */
        void updatePlaying(Music music) {
            int indexOf = ListUtil.size(songs) == 0 ? -1 : songs.indexOf(music);
            int adapterPosition = itemLayout.toAdapterPosition(indexOf);
            setPlayingPosition(adapterPosition);
            if (locationView != null) locationView.setPosition(adapterPosition);
        }
    }

    /**
     * Plain holder for the type 3 album strip row.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Layout and visibility are fixed once in the constructor from the set id; bindHeader only
     * updates the numbers and the theme.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, NativeAdListener {
        private final ImageView editButton;
        private final ImageView sortButton;
        private final ImageView addButton;
        private final TextView songCountView;
        private final TextView divider;
        private final TextView timeView;

        HeaderViewHolder(View view) {
            super(view);
            songCountView = view.findViewById(R.id.music_item_song_count);
            divider = view.findViewById(R.id.music_item_count_divider);
            timeView = view.findViewById(R.id.music_item_time_count);
            addButton = view.findViewById(R.id.music_item_add);
            sortButton = view.findViewById(R.id.music_item_sort);
            editButton = view.findViewById(R.id.music_item_edit);
            addButton.setOnClickListener(this);
            sortButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            // Id -1 gets larger count text, no divider or time, and a 16 dp top margin; the add
            // button shows only for ids of 1 or more.
            songCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, musicSet.getId() == -1 ? 16f : 14f);
            view.findViewById(R.id.shuffle_layout).setOnClickListener(this);
            view.findViewById(R.id.play_layout).setOnClickListener(this);
            ViewUtil.setGone(addButton, musicSet.getId() < 1);
            ViewUtil.setGone(divider, musicSet.getId() == -1);
            ViewUtil.setGone(timeView, musicSet.getId() == -1);
            // Inflating with the parent and attachToRoot false gives the view RecyclerView layout
            // params, which extend MarginLayoutParams, so this cast holds.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.topMargin = musicSet.getId() == -1 ? DensityUtil.dp2px(activity, 16.0f) : 0;
            view.setLayoutParams(marginLayoutParams);
        }

        public void bindHeader(int songCount, int totalTime) {
            songCountView.setText(MusicSetUtil.formatSongNumber(songCount));
            // The time is set only when timeView is visible, that is, when the id is not -1.
            if (musicSet.getId() != -1) {
                timeView.setText(MusicTextFormatter.formatDuration(totalTime));
            }
            // applyTheme calls back into applySkin below for tagged views.
            ThemeManager.getInstance().applyTheme(itemView, this);
        }

        @Override
        public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
            if ("headerContainer".equals(obj)) {
                ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(0x1AFFFFFF, colorTheme.getAccentColor(), DensityUtil.dp2px(activity, 30f)));
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.music_item_add) {
                ActivityMusicSelect.startWithSet(activity, musicSet);
            } else if (view.getId() == R.id.music_item_sort) {
                MusicSetSortDialog.newInstance(musicSet).show(activity.getSupportFragmentManager(), null);
            } else if (view.getId() == R.id.music_item_edit) {
                ActivityEdit.open(activity, musicSet, null, 0);
            } else if (view.getId() == R.id.shuffle_layout) {
                List<Music> list = new ArrayList<>(adapter.songs);
                if (!list.isEmpty()) {
                    AudioController.getInstance().setMusicSetList(musicSet, list);
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
            } else if (view.getId() == R.id.play_layout) {
                List<Music> list = new ArrayList<>(adapter.songs);
                if (!list.isEmpty()) {
                    AudioController.getInstance().orderMusicSet(musicSet, list);
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
            }
        }
    }

    /**
     * Song row holder; it handles clicks and menus, drag feedback and its themed text colours.
     */
    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DragViewHolder, NativeAdListener {
        MusicItemImageView cover;
        Music music;
        PlayStateView playState;
        View menuButton;
        TextView titleView;
        TextView extraView;
        TextView durationView;

        MusicViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.music_item_image);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            extraView = view.findViewById(R.id.music_item_extra);
            durationView = view.findViewById(R.id.music_item_duration);
            playState = view.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            // Long press opens the edit screen only for negative ids; positive ids use drag
            // instead.
            if (musicSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
            menuButton.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
            adapter.commitPendingOrder();
            if (musicSet.getId() > 1 && (getParentFragment() instanceof AlbumMusicFragment)) {
                ((AlbumMusicFragment) getParentFragment()).updateArtwork(adapter.getSongs());
            }
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged.
            itemView.setAlpha(0.6f);
        }

        public void bind(Music music2, boolean playing) {
            // The theme is applied first; music is kept for the click handlers.
            ThemeManager.getInstance().applyTheme(itemView, this);
            music = music2;
            titleView.setText(music2.getTitle());
            extraView.setText(music2.getArtist());
            durationView.setText(MusicListUtil.formatTime(music2.getDuration()));
            MusicImageLoader.loadCover(cover, music2, 0);
            setSelectedState(playing);
        }

        /**
         * Shared by the full bind and the payload-only bind.
         */
        public void setSelectedState(boolean playing) {
            playState.setVisibility(playing);
            titleView.setSelected(playing);
            cover.setImageSelected(playing);
        }

        @Override
        public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
            // Only TextViews tagged "itemTextColor" get the state list built from the text and
            // theme colours.
            if (!"itemTextColor".equals(obj) || !(view instanceof TextView)) {
                return false;
            }
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(colorTheme.getTextColor(), colorTheme.getThemeColor()));
            return true;
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                MusicMenu.newInstance(music, musicSet).show(activity.getSupportFragmentManager(), null);
                return;
            }
            List<Music> arrayList = new ArrayList<>(adapter.songs);
            if (AppPreferences.getInstance().isTrackClickOperation()) {
                AudioController.getInstance().setMusicAndPlay(musicSet, arrayList, music, 1);
                MusicPlayActivity.open(activity);
                return;
            }
            AudioController.getInstance().setMusicAndPlay(musicSet, arrayList, music, 2);
        }

        @Override
        public boolean onLongClick(View view) {
            // getCount was set from getItemCount in onDataLoaded; the row's top is passed to the
            // edit screen.
            if (musicSet.getCount() != 0) {
                ActivityEdit.open(activity, musicSet, music, view.getTop());
                return true;
            }
            ToastUtil.show(activity, R.string.list_is_empty);
            return false;
        }
    }
}
