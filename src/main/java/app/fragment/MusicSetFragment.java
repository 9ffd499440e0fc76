/*
 * Displays the albums, artists, genres or folders chosen by the "setId" argument as a list or a
 * grid, with a count-and-controls header row on top. initView builds the position mapper, adapter,
 * layout manager, empty view and index bar, then starts a load. loadInBackground gathers a
 * LoadResult off the main thread, and onDataLoaded pushes it into the adapter and the index bar.
 * refreshLayout rebuilds the layout manager from the stored view mode; the header toggle and
 * setDisplayMode both call it. The scroll position is saved to PendingIntentFlags when an item
 * opens another screen, and is restored after each load and on resume.
 */
package app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.BaseItemHolder;
import com.prisario.music.view.GridItemDecoration;
import com.prisario.music.view.index.RecyclerIndexController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;


import app.model.FlagHolder;
import app.model.ToggleState;

import util.ClickGuard;
import util.DensityUtil;
import util.DrawableUtil;
import util.FileUtil;
import util.ListUtil;
import util.PendingIntentFlags;
import util.ScreenUtil;
import util.ContextUtil;
import util.ViewUtil;

import java.util.List;

import media.video.music.musicplayer.R;

import app.ui.EmptyViewHelper;
import app.ui.FolderFooterViewHolder;

import app.dialog.MusicSetDialog;
import app.dialog.AlbumSortDialog;
import app.dialog.ArtistSortDialog;
import app.dialog.SongSortDialog;
import app.dialog.GenreSortDialog;

import app.music.util.AdHelper;
import app.music.util.AdPositionMapper;
import app.music.util.AppPreferences;
import app.music.util.MusicSetUtil;
import app.music.util.RtlTextUtil;

import app.menu.MusicSetListMenu;

import app.image.transform.MusicImageLoader;
import app.image.transform.ShortcutIconMapper;

import data.MusicLibrary;

import theme.ColorTheme;
import theme.ThemeManager;

import ui.dialogs.BaseMusicFragment;

import ui.adapter.SectionScrollAdapter;

public class MusicSetFragment extends BaseMusicFragment {
    /**
     * Negative ids name the kind of set held in setId; the same constants are also matched against
     * each item's getId() to pick its icon, its layout details and its click action.
     */
    private static final int SET_FOLDER = -6;
    private static final int SET_ALBUM = -5;
    private static final int SET_ARTIST = -4;
    private static final int SET_GENRE = -8;
    private static final int SET_HIDDEN_FOLDERS = -14;
    private static final int SET_DIRECTORY = -16;

    /**
     * Compared with AppPreferences.getViewAs(setId); any other value shows a list, and the header
     * toggle flips between 0 and 1.
     */
    private static final int GRID_MODE = 1;

    /**
     * Special view types; ordinary items use 1 (list) and 2 (grid), so none of these may be 1 or
     * 2.
     */
    private static final int HEADER = 100;
    private static final int AD_BANNER_VIEW_TYPE = 5000;
    private static final int FOOTER = 12;

    private SetAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private EmptyViewHelper emptyLayout;
    private MusicRecyclerView recyclerView;
    private RecyclerIndexController indexController;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Read from the arguments in initView, falling back to SET_ALBUM when there are no arguments
     * or no "setId" key.
     */
    public int setId;
    /**
     * Set to true in initView; it gives the mapper an offset of 1 and makes position 0 span the
     * full grid width.
     */
    private boolean hasHeader;
    /**
     * Translates between adapter positions and indexes in the data list; it is created in initView
     * before the adapter, because item counts, view types and span sizes all depend on it.
     */
    private AdPositionMapper layoutHelper;

    /**
     * Adapter over the loaded sets that asks layoutHelper which positions are the header, ad slots
     * or folder footer, and binds every other position to a data item.
     */
    private class SetAdapter extends SectionScrollAdapter<RecyclerView.ViewHolder> {
        private List<MusicSet> musicSets;
        private int musicCount;
        private boolean isGrid;
        private LayoutInflater inflater;

        SetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * totalCount is the count shown in the header, not the list size: for folders it excludes
         * the added directory and hidden entries, so 10 folders plus both extras give a 12-item
         * list but a header reading 10.
         */
        public void setData(List<MusicSet> musicSets, int totalCount) {
            this.musicSets = musicSets;
            this.musicCount = totalCount;
            this.notifyDataSetChanged();
        }

        void setGridMode(boolean grid) {
            this.isGrid = grid;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == HEADER) {
                return new HeaderHolder(inflater.inflate(R.layout.fragment_album_header, parent, false));
            } else if (viewType == AD_BANNER_VIEW_TYPE) {
                return new AdPositionMapper.NativeAdViewHolder(layoutHelper.createAdContainer(R.layout.layout_native_banner_item));
            } else if (viewType == FOOTER) {
                return new FolderFooterViewHolder(inflater.inflate(R.layout.fragment_folder_footer, parent, false));
            } else {
                // The grid layout is used for every kind of set in grid mode; in list mode only
                // folders get the folder layout.
                return new ItemHolder(inflater.inflate(
                        isGrid ? R.layout.fragment_album_grid_item_2 :
                                setId == SET_FOLDER ? R.layout.fragment_album_folder_item : R.layout.fragment_album_list_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == HEADER) {
                ((HeaderHolder) holder).setCount(musicCount);
            } else if (holder.getItemViewType() == AD_BANNER_VIEW_TYPE) {
                ((AdPositionMapper.NativeAdViewHolder) holder).bindAd(ThemeManager.getInstance().getCurrentTheme());
            } else if (holder.getItemViewType() == FOOTER) {
                ((FolderFooterViewHolder) holder).bindTheme(ThemeManager.getInstance().getCurrentTheme());
            } else {
                // The mapper removes the header offset, so with one header row adapter position 1
                // binds to musicSets index 0.
                ThemeManager.getInstance().applyTheme(holder.itemView);
                ((ItemHolder) holder).bind(musicSets.get(layoutHelper.toDataPosition(position)), position, isGrid);
            }
        }

        @Override
        public int getItemCount() {
            // Turns the data size into the adapter count through the mapper, which initView sets
            // up with a header offset of 1 and, for folders, an end offset of 1.
            return layoutHelper.toAdapterEndPosition(ListUtil.size(musicSets));
        }

        @Override
        public int getItemViewType(int position) {
            // The order of checks matters: the header wins over an ad slot, and the footer test
            // runs only after both have failed.
            if (layoutHelper.isHeaderItem(position)) {
                return HEADER;
            }
            if (layoutHelper.isAdPosition(position)) {
                return AD_BANNER_VIEW_TYPE;
            }
            if (layoutHelper.isTrailingAd(position, ListUtil.size(musicSets))) {
                return FOOTER;
            }
            return isGrid ? 2 : 1;
        }

        @Override
        protected int getSectionHeight(int viewType) {
            // Gives an estimated pixel height for each view type to SectionScrollAdapter. For grid
            // cells it scales the cell width by 1.13 and adds margins: on a 1080 px wide screen
            // with 2 spans and 4 dp = 12 px, p = 24, so (540 - 24) * 1.13 + 24 = 607.
            if (viewType == 2) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof GridLayoutManager) {
                    int p = DensityUtil.dp2px(activity, 4F) * 2;
                    int spanCount = ((GridLayoutManager) lm).getSpanCount();
                    return (int) ((ScreenUtil.getScreenWidth(activity) / spanCount - p) * 1.13f + p);
                }
            }
            if (viewType == HEADER) {
                return DensityUtil.dp2px(activity, 56F);
            } else if (viewType == FOOTER) {
                return DensityUtil.dp2px(activity, 165F);
            }
            return ContextUtil.getDimensionPixelSize(activity, R.dimen.music_list_item_height);
        }

        @Override
        public long getItemId(int position) {
            // The ids are the positions themselves, so an id follows a row position and not a
            // particular set.
            return position;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    /**
     * Carries the results of the background load to onDataLoaded; musicCount is taken before any
     * folder extras are added.
     */
    private static class LoadResult {
        int musicCount;
        int totalSize;
        List<MusicSet> musicSets;
    }

    @Override
    protected LoadResult loadInBackground(Object data) {
        LoadResult result = new LoadResult();
        result.musicSets = MusicLibrary.getInstance().getMusicSets(setId);
        result.musicCount = result.musicSets.size();
        // For folders, a directory entry is inserted at index 0 and a hidden-folders entry is
        // appended at the end; each one is governed by its own preference, which defaults to true.
        if (setId == SET_FOLDER) {
            if (AppPreferences.getInstance().getBoolean("show_directory", true)) {
                result.musicSets.add(0, MusicSetUtil.createMusicDirectorySet(activity));
            }
            if (AppPreferences.getInstance().getBoolean("show_hidden_folders", true)) {
                result.musicSets.add(MusicSetUtil.createHiddenFoldersSet(activity));
            }
        }
        // Runs after the extras are added, so the image step sees the full list.
        MusicImageLoader.loadSetImages(setId, result.musicSets);
        result.totalSize = MusicLibrary.getInstance().getMusicCount(-1);
        return result;
    }

    /**
     * Does nothing until initView has found the RecyclerView. Folders always use value 0, which
     * means they are always shown as a list.
     */
    public void refreshLayout() {
        if (recyclerView == null) {
            return;
        }
        int value = setId == SET_FOLDER ? 0 : AppPreferences.getInstance().getViewAs(setId);
        // The old decoration is removed first, so repeated calls never stack decorations; the same
        // instance is reused whenever grid mode is chosen again.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        if (value == GRID_MODE) {
            if (itemDecoration == null) {
                itemDecoration = new GridItemDecoration(4).setType(1);
            }
            recyclerView.addItemDecoration(itemDecoration);
            // 3 columns in landscape and 2 in portrait; onConfigurationChanged keeps this in step
            // on rotation.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and ad rows take the whole row width; every other item takes one
                    // cell.
                    if (hasHeader && position == 0) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return layoutHelper.isAdPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            layoutManager = gridLayoutManager;
            adapter.setGridMode(true);
        } else {
            layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            adapter.setGridMode(false);
        }
        recyclerView.setLayoutManager(layoutManager);
        // Called after the manager and grid flag change, so that holders are recreated with the
        // right layout.
        adapter.refresh();
        // During the first call from initView the index controller does not exist yet, so this
        // guard skips it.
        if (indexController != null) {
            indexController.refresh();
        }
    }

    @Override
    public void initView(View v, LayoutInflater inflater, Bundle savedInstanceState) {
        // Order matters here: the mapper must exist before the adapter, refreshLayout needs the
        // adapter to set grid mode, and the adapter is attached after the empty view is wired.
        hasHeader = true;
        if (getArguments() != null) {
            this.setId = getArguments().getInt("setId", SET_ALBUM);
        } else {
            this.setId = SET_ALBUM;
        }
        layoutHelper = new AdPositionMapper(activity, false);
        layoutHelper.setAdEnabled(false);
        if (hasHeader) {
            layoutHelper.setAdOffset(1);
        }
        if (setId == SET_FOLDER) {
            // Reserves one extra position at the end of folder lists, which getItemViewType
            // reports as FOOTER.
            layoutHelper.setEndOffset(1);
        }

        recyclerView = v.findViewById(R.id.recyclerview);
        adapter = new SetAdapter(inflater);
        adapter.setHasStableIds(true);
        refreshLayout();

        emptyLayout = new EmptyViewHelper(recyclerView, (ViewStub) v.findViewById(R.id.layout_list_empty));
        emptyLayout.setLoadingEnabled(true);
        emptyLayout.setButtonVisible(true);
        emptyLayout.setButtonText(activity.getString(R.string.rescan_library));
        emptyLayout.setOnButtonClickListener(this::onRescanClick);
        // The loading state stays on until onDataLoaded turns it off.
        emptyLayout.setLoading(true);
        recyclerView.setAdapter(adapter);

        RecyclerIndexBar recyclerIndexBar = v.findViewById(R.id.recyclerview_index);
        indexController = new RecyclerIndexController(recyclerView, recyclerIndexBar);
        indexController.setPositionMapper(layoutHelper);
        // Starts the first background load through reload.
        onRetry();
    }

    private void onRescanClick(View v) {
        ScanMusicActivity.start(activity, true);
    }

    /**
     * Stores the mode for this setId and rebuilds the layout at once.
     */
    public void setDisplayMode(int value) {
        AppPreferences.getInstance().setViewAs(setId, value);
        refreshLayout();
    }

    @Override
    public void onUpdate() {
        reload();
    }

    /**
     * Reloads only for ToggleState or FlagHolder events; every other object is left to the base
     * class.
     */
    @Override
    public void onDataChanged(Object object) {
        super.onDataChanged(object);
        if (object instanceof ToggleState || object instanceof FlagHolder) {
            reload();
        }
    }

    @Override
    protected void onDataLoaded(Object obj, Object data) {
        // The empty view follows the adapter count after the mapper's extras are added, not the
        // raw list size.
        emptyLayout.setLoading(false);
        LoadResult result = (LoadResult) data;
        if (adapter != null) {
            adapter.setData(result.musicSets, result.musicCount);
            if (adapter.getItemCount() == 0) {
                emptyLayout.showEmpty();
            } else {
                emptyLayout.hideEmpty();
            }
            indexController.update(setId, result.musicSets);
        }
        // Runs after the data is set, so the saved position can point into the new rows.
        restoreScrollPosition();
    }

    private static final String LAST_POSITION_KEY = "FragmentAlbum_lastPosition";
    private static final String LAST_OFFSET_KEY = "FragmentAlbum_lastOffset";

    /**
     * GridLayoutManager extends LinearLayoutManager, so both view modes pass this check; nothing
     * happens unless both the position and the offset are stored.
     */
    private void restoreScrollPosition() {
        Object pos = PendingIntentFlags.get(LAST_POSITION_KEY, true);
        Object offset = PendingIntentFlags.get(LAST_OFFSET_KEY, true);
        if (pos != null && offset != null) {
            Integer position = (Integer) pos;
            Integer scrollOffset = (Integer) offset;
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager)
                        .scrollToPositionWithOffset(position, scrollOffset);
            }
        }
    }

    /**
     * Records the first attached child's adapter position and its top, which is negative when that
     * child is partly scrolled off. Nothing is stored at the very top (0, 0), so any earlier saved
     * values stay in place.
     */
    private void saveScrollPosition() {
        View firstItem = layoutManager.getChildAt(0);
        if (firstItem != null) {
            int offset = firstItem.getTop();
            int position = layoutManager.getPosition(firstItem);
            if (offset != 0 || position != 0) {
                PendingIntentFlags.put(LAST_OFFSET_KEY, offset);
                PendingIntentFlags.put(LAST_POSITION_KEY, position);
            }
        }
    }

    public void onRetry() {
        reload();
    }

    @Override
    public void onContentCreated(View v) {
        // The menu receives the adapter's current list and the set kind.
        new MusicSetListMenu(activity, setId, adapter.musicSets).show(v);
    }

    /**
     * Changes the span count on the existing grid manager instead of rebuilding it; list mode
     * needs no change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the mapper's ads and the index controller before the base class tears down the
        // view.
        layoutHelper.destroyAds();
        indexController.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers coming back from a screen opened by an item click, which saved the position
        // first.
        restoreScrollPosition();
    }

    /**
     * Keeps the set and position from its last bind so that clicks act on the current item.
     */
    private class ItemHolder extends BaseItemHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleText;
        TextView artistText;
        TextView descText;
        ImageView coverImage;
        ImageView backgroundImage;
        ImageView menuButton;
        int position;
        MusicSet musicSet;

        ItemHolder(View v) {
            super(v);
            coverImage = v.findViewById(R.id.music_item_image);
            menuButton = v.findViewById(R.id.music_item_menu);
            titleText = v.findViewById(R.id.music_item_title);
            artistText = v.findViewById(R.id.music_item_artist);
            descText = v.findViewById(R.id.music_item_des);
            // isGrid is read when the holder is created; list and grid use different view types,
            // so a list holder is never reused for a grid cell.
            if (adapter.isGrid) {
                backgroundImage = v.findViewById(R.id.music_item_bg);
            }
            RtlTextUtil.applyRtlAlignment(titleText, artistText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            menuButton.setOnClickListener(this);
            // Album names are cut in the middle and all others at the end.
            artistText.setEllipsize(setId == SET_ALBUM ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END);
        }

        public void bind(MusicSet item, int position, boolean isGrid) {
            this.musicSet = item;
            this.position = position;
            // Folder items get an icon picked from the folder's file name, the directory and
            // hidden entries get fixed icons, and all other sets load their cover art.
            if (item.getId() == SET_FOLDER) {
                MusicImageLoader.loadResource(coverImage, ShortcutIconMapper.getFolderIcon(FileUtil.getFileName(item.getPath())));
            } else if (item.getId() == SET_HIDDEN_FOLDERS || item.getId() == SET_DIRECTORY) {
                MusicImageLoader.loadResource(coverImage, ShortcutIconMapper.getIcon(item.getId()));
            } else {
                MusicImageLoader.loadCover(coverImage, item, item.getCover(), false);
            }
            // The directory and hidden entries hide the artist line and the menu button, and their
            // title gets 24 dp of end padding; ordinary items reset that padding because holders
            // are reused.
            boolean unique = item.getId() == SET_HIDDEN_FOLDERS || item.getId() == SET_DIRECTORY;
            ViewUtil.setHidden(artistText, unique);
            ViewUtil.setHidden(menuButton, unique);
            if (descText != null) {
                ViewUtil.setHidden(descText, true);
            }
            if (unique) {
                titleText.setPadding(0, 0, DensityUtil.dp2px(activity, 24F), 0);
            } else {
                titleText.setPadding(0, 0, 0, 0);
            }
            titleText.setText(MusicSetUtil.getDisplayName(item));
            artistText.setText(MusicSetUtil.buildSetTitle(item));
            if (backgroundImage != null) {
                // Only grid cells have this view; it gets a rounded background with a 4 dp corner
                // radius.
                ViewUtil.setBackground(backgroundImage, DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 4F), 0x1AFFFFFF));
            }
        }

        @Override
        public void onClick(View v) {
            // The menu dialog is opened only when ClickGuard allows it; a tap anywhere else saves
            // the scroll position before leaving, so it can be restored on return.
            if (v == menuButton) {
                if (ClickGuard.isAllowed()) {
                    MusicSetDialog.newInstance(musicSet)
                            .show(activity.getSupportFragmentManager(), null);
                }
            } else {
                saveScrollPosition();
                if (musicSet.getId() == SET_DIRECTORY) {
                    ActivityMusicDirectory.start(activity);
                } else if (musicSet.getId() == SET_HIDDEN_FOLDERS) {
                    ActivityHiddenFolders.start(activity);
                } else {
                    ActivityAlbumMusic.start(activity, musicSet, true);
                }
                AdHelper.showFeaturesInterstitial(activity, true);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long press opens the editor only for real sets, passing the full list and the
            // pressed view's top.
            if (musicSet.getId() != SET_HIDDEN_FOLDERS && musicSet.getId() != SET_DIRECTORY) {
                ActivityMusicSetEdit.start(activity, setId, adapter.musicSets, musicSet,
                        v.getTop());
            }
            // Returns true in every case, so the long press is always consumed and no click
            // follows it.
            return true;
        }

    }

    /**
     * Header row showing the item count, a sort button and a list/grid toggle.
     */
    private class HeaderHolder extends BaseItemHolder implements View.OnClickListener {
        TextView countText;
        ImageView sortButton;
        ImageView viewToggle;

        public HeaderHolder(View v) {
            super(v);
            countText = v.findViewById(R.id.count_tv);
            RtlTextUtil.applyRtlAlignment(countText);
            sortButton = v.findViewById(R.id.image_sort_by);
            sortButton.setOnClickListener(this);
            viewToggle = v.findViewById(R.id.image_view_as);
            viewToggle.setOnClickListener(this);
            // Folders cannot switch view mode, so the toggle is hidden for them, and onClick also
            // returns early for folders.
            viewToggle.setVisibility(setId == SET_FOLDER ? View.GONE : View.VISIBLE);
            ThemeManager.getInstance().applyTheme(v);
        }

        /**
         * Appends the plural label for the four known kinds, e.g. 12 albums becomes "12 " plus the
         * albums string; any other setId shows only the number.
         */
        public void setCount(int count) {
            String sub = String.valueOf(count);
            if (setId == SET_FOLDER) {
                sub += " " + (activity).getString(R.string.folders);
            } else if (setId == SET_ALBUM) {
                sub += " " + (activity).getString(R.string.albums);
            } else if (setId == SET_ARTIST) {
                sub += " " + (activity).getString(R.string.artists);
            } else if (setId == SET_GENRE) {
                sub += " " + (activity).getString(R.string.genres);
            }
            countText.setText(sub);
        }

        @Override
        public void onClick(View v) {
            if (v == viewToggle) {
                if (setId == SET_FOLDER) {
                    return;
                }
                // Flips between the two modes: 0 becomes 1 and 1 becomes 0.
                int viewAs = (AppPreferences.getInstance().getViewAs(setId) + 1) % 2;
                AppPreferences.getInstance().setViewAs(setId, viewAs);
                refreshLayout();
            } else if (v == sortButton) {
                // Folders use the song sort dialog; any setId not listed opens no dialog.
                if (setId == SET_FOLDER) {
                    SongSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                } else if (setId == SET_ALBUM) {
                    AlbumSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                } else if (setId == SET_ARTIST) {
                    ArtistSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                } else if (setId == SET_GENRE) {
                    GenreSortDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                }
            }
        }

    }

    /**
     * Passes setId through the arguments, which is where initView reads it.
     */
    public static MusicSetFragment newInstance(int setId) {
        MusicSetFragment fragment = new MusicSetFragment();
        Bundle b = new Bundle();
        b.putInt("setId", setId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        super.applyTheme(theme);
        // Also recolors the empty view, which is created in initView.
        emptyLayout.applyTheme(theme);
    }
}
