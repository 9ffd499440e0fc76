/*
 * Lets the user pick songs from a chosen source set and add them to the set that arrived in the
 * intent. currentSet, savedSet and currentAdapter are shared state: the toolbar switch, the
 * spinner, folder clicks and back each change them, then call refreshView or onUpdate to reload.
 * Each load carries a snapshot of the mode, and results whose mode no longer matches the visible
 * adapter are dropped. Confirming sends an AddRequest, and its completion closes the screen.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerIndexController;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.music.util.MusicSetUtil;
import app.music.util.ToolbarStyler;
import app.theme.TagViewBinder;
import app.ui.EmptyViewHelper;
import app.ui2.UiHelper;

import util.ClickGuard;
import util.DebugConfig;
import util.DensityUtil;
import util.EditTextHelper;
import util.KeyboardHelper;
import util.ObjectUtils;
import util.ColorUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import theme.ColorTheme;
import skin.ThemeColors;
import theme.ThemeManager;

import ui.adapter.FilterableListAdapter;
import adapter.FolderSelectAdapter;
import adapter.MusicSelectAdapter;
import adapter.SelectionListener;

import dialog.DialogHaptics;
import loading.WaitingDialogs;
import listener.OnItemClickListener;
import data.MusicLibrary;
import playback.control.AudioController;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

/**
 * Picks songs to add to the set passed to startWithSet. The list switches between a song adapter
 * and a folder adapter. Loading and adding go through loadData, and onLoadFinished handles the
 * results.
 */
public class ActivityMusicSelect extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private ImageView searchClearButton;
    private EditText searchEdit;
    private ImageView selectAllView;
    private CustomSpinner spinner;
    private MusicRecyclerView recyclerView;

    private EmptyViewHelper emptyViewHelper;
    private RecyclerIndexController recyclerIndexHelper;

    private MusicSelectAdapter musicAdapter;
    private FolderSelectAdapter folderAdapter;
    /**
     * Always one of musicAdapter or folderAdapter; isFolderMode compares by identity, so any other
     * instance would count as music mode.
     */
    private FilterableListAdapter<?, ?> currentAdapter;

    private TextView confirmButton;
    private Toolbar toolbar;
    private MenuItem switchItem;
    private MenuItem sortItem;
    private View selectAllLayout;

    /**
     * Music-mode set remembered when switching to the folder list, and restored when switching
     * back.
     */
    private MusicSet savedSet;
    /**
     * Set whose songs are listed; becomes a folder set after a folder is opened from the folder
     * list.
     */
    private MusicSet currentSet;
    /**
     * Destination set read from the intent; it is removed from the spinner entries so it cannot be
     * its own source.
     */
    private MusicSet sourceSet;

    /**
     * Spinner entries in display order; a spinner position indexes this list directly in
     * onItemClick.
     */
    private final List<MusicSet> musicSets = new ArrayList<>();

    /**
     * The title uses the singular string only when exactly one song is picked, so 0 and 2 both use
     * the plural. The confirm button is hidden while nothing is selected.
     */
    private final SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged(int selectedCount) {
            selectAllView.setSelected(musicAdapter.isAllSelected());
            int count = musicAdapter.getSelectedCount();
            toolbar.setTitle(count == 1 ? getString(R.string.select_music, count) : getString(R.string.select_musics, count));
            ToolbarStyler.apply(toolbar);
            ViewUtil.setVisible(confirmButton, selectedCount != 0);
        }
    };

    private boolean isFolderMode() {
        return currentAdapter == folderAdapter;
    }

    /**
     * Opening a folder makes it the current set and empties the song list, so the previous songs
     * do not flash while the new load runs. refreshView then switches the view and reloads.
     */
    private final OnItemClickListener<MusicSet> folderClickListener = new OnItemClickListener<MusicSet>() {
        @Override
        public void onItemClick(MusicSet item, View view, int position) {
            if (ClickGuard.isAllowed()) {
                if (!currentSet.equals(item)) {
                    currentSet = item;
                }
                musicAdapter.setSourceItems(new ArrayList<>());
                currentAdapter = musicAdapter;
                refreshView();
            }
        }
    };

    /**
     * The set travels as a parcelable extra under KEY_MUSIC_SET and is read back in initData.
     */
    public static void startWithSet(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }

    /**
     * In folder mode only the given sets are shown. Otherwise four built-in sets come first, then
     * the given sets, and sourceSet is removed by equals. For example, two playlists give six
     * entries, or five if the destination is one of them. If currentSet is not in the list,
     * selection is set to -1.
     */
    private void setSpinnerSets(List<MusicSet> sets, boolean folderMode) {
        musicSets.clear();
        if (folderMode) {
            if (sets != null)
                musicSets.addAll(sets);
        } else {
            MusicSet songsSet = MusicSetUtil.createSongsSet(this);
            songsSet.setName(getString(R.string.all_songs));
            musicSets.add(songsSet);
            musicSets.add(MusicSetUtil.createRecentPlayedSet(this));
            musicSets.add(MusicSetUtil.createRecentAddedSet(this));
            musicSets.add(MusicSetUtil.createMostPlayedSet(this));
            if (sets != null)
                musicSets.addAll(sets);
            musicSets.remove(sourceSet);
        }
        String[] items = new String[musicSets.size()];
        int currentIndex = -1;
        for (int i = 0; i < musicSets.size(); i++) {
            items[i] = MusicSetUtil.getDisplayName(musicSets.get(i));
            if (ObjectUtils.isEqual(currentSet, musicSets.get(i)))
                currentIndex = i;
        }
        spinner.setEntries(items);
        spinner.setSelection(currentIndex);
    }

    /**
     * Hides the soft keyboard whenever the window loses focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus)
            KeyboardHelper.hide(searchEdit, this);
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        super.applyTheme(theme);
        emptyViewHelper.applyTheme(theme);
        // Registers the list under the divider tag so the theme manager recolours its dividers.
        ThemeManager.getInstance().registerView(recyclerView, TagViewBinder.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Both start as the all-songs set, so the first load lists every song and the switch has a
        // set to return to.
        savedSet = currentSet = MusicSetUtil.createSongsSet(this);
        if (getIntent() != null)
            sourceSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        // Without a destination set the method returns true early and super.initData is skipped.
        if (sourceSet == null) {
            return true;
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(root.findViewById(R.id.status_bar_space));
        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_songs);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        toolbar.inflateMenu(R.menu.menu_activity_music_select);
        switchItem = toolbar.getMenu().findItem(R.id.menu_switch);
        sortItem = toolbar.getMenu().findItem(R.id.menu_sort);
        switchItem.setIcon(R.drawable.vector_menu_switch_folder);
        toolbar.setOnMenuItemClickListener(this::onToolbarMenuItem);

        selectAllLayout = root.findViewById(R.id.select_all_layout);

        confirmButton = root.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        // Adapters exist before the listeners and the spinner are wired, because those callbacks
        // dereference them.
        musicAdapter = new MusicSelectAdapter(getLayoutInflater());
        folderAdapter = new FolderSelectAdapter(getLayoutInflater());
        currentAdapter = musicAdapter;

        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(currentAdapter);

        musicAdapter.setSelectionListener(selectionListener);
        folderAdapter.setClickListener(folderClickListener);

        emptyViewHelper = new EmptyViewHelper(recyclerView, root.findViewById(R.id.layout_list_empty));

        selectAllView = root.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        searchClearButton = findViewById(R.id.search_edit_clear);
        searchClearButton.setOnClickListener(this);

        searchEdit = root.findViewById(R.id.search_edit_text);
        // Caps the search text at 120 characters.
        EditTextHelper.setMaxLength(searchEdit, 120);
        searchEdit.addTextChangedListener(this);

        spinner = root.findViewById(R.id.main_info_spinner);
        // currentSet is still the all-songs set from initData here, so the spinner starts with the
        // built-in sets and no playlists until the first load fills them in.
        setSpinnerSets(null, currentSet.getId() == -6);
        spinner.setOnItemClickListener(this);

        RecyclerIndexBar indexBar = root.findViewById(R.id.recyclerview_index);
        recyclerIndexHelper = new RecyclerIndexController(recyclerView, indexBar);

        // Starts the first load for the initial mode and set.
        onUpdate();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_edit_clear) {
            searchEdit.setText("");
        } else if (id == R.id.main_info_selectall) {
            // The select-all view's own selected state decides whether to select or clear every
            // song; selectionListener then updates the title and the confirm button.
            v.setSelected(!v.isSelected());
            musicAdapter.selectAll(v.isSelected());
        }
    }

    /**
     * Handles the tags that need custom styling and returns true for each of them; other tags fall
     * through to the base class.
     */
    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            // When accent and primary colours are equal, the selected and text colours are used
            // instead, so the checked state differs from the normal one.
            int colorNormal = theme.getAccentColor() == theme.getPrimaryColor() ? theme.getSelectedColor() : ThemeColors.getDefaultColor(theme.isDark());
            int colorChecked = theme.getAccentColor() == theme.getPrimaryColor() ? theme.getTextColor() : theme.getPrimaryColor();
            ColorStateList colorStateList = ColorUtil.createColorStateList(colorNormal, colorChecked);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        } else if ("editTextBackground".equals(tag)) {
            // A faint translucent fill, black on dark themes and white otherwise, drawn as an 8dp
            // rounded rectangle.
            int colorSelected = theme.isDark() ? 0x14000000 : 0x14FFFFFF;
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 8), colorSelected));
            return true;
        } else if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                ((TextView) view).setHintTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 128));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView)
                ImageViewCompat.setImageTintList((ImageView) view, ThemeColors.getSelectBoxColors(theme));
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            int radius = DensityUtil.dp2px(view.getContext(), 4);
            ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(theme.getPrimaryColor(), 0x33FFFFFF, radius));
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    /**
     * Background work for loadData: folder mode loads only the folder list. Music mode loads the
     * destination's songs, so they can be marked in the list, plus the current set's songs and the
     * spinner sets. Those sets are folders when the current set has the -6 id, and playlists
     * otherwise.
     */
    @Override
    protected Object loadInBackground(Object object) {
        if (object instanceof LoadRequest) {
            LoadRequest request = (LoadRequest) object;
            LoadResult result = new LoadResult();
            if (request.folderMode) {
                result.folders = MusicLibrary.getInstance().getMusicSets(-6);
            } else {
                result.destinationMusics = MusicLibrary.getInstance().getMusicList(request.destinationSet);
                result.currentMusics = MusicLibrary.getInstance().getMusicList(request.currentSet);
                result.musicSets = request.currentSet.getId() == -6 ? MusicLibrary.getInstance().getMusicSets(-6) : MusicLibrary.getInstance().getPlaylists(true);
            }
            return result;
        } else if (object instanceof AddRequest) {
            AddRequest request = (AddRequest) object;
            AddResult result = new AddResult();
            MusicLibrary.getInstance().addMusicsToSet(request.musics, request.destinationSet);
            // For a destination with id 1, every added song is flagged favourite, and the player
            // gets the updated songs.
            if (request.destinationSet.getId() == 1) {
                for (Music item : request.musics)
                    item.setFavorite(true);
                AudioController.getInstance().updateMusics(request.musics);
            }
            // Set only after addMusicsToSet returns, so an exception there leaves no result.
            result.added = true;
            return result;
        } else
            return super.loadInBackground(object);
    }

    @Override
    protected void onLoadFinished(Object request, Object extra) {
        // A load result is applied only if its snapshot mode still matches the visible adapter;
        // otherwise it is stale and dropped. The index bar is refreshed in either case.
        if (request instanceof LoadRequest) {
            LoadRequest loadRequest = (LoadRequest) request;
            LoadResult loadResult = (LoadResult) extra;
            if (loadRequest.folderMode) {
                if (isFolderMode()) {
                    folderAdapter.setSourceItems(loadResult.folders);
                    emptyViewHelper.setEmptyVisible(currentAdapter.getItemCount() == 0);
                }
            } else {
                if (!isFolderMode()) {
                    musicAdapter.setSourceItems(loadResult.currentMusics);
                    musicAdapter.setDestinationMusics(loadResult.destinationMusics);
                    emptyViewHelper.setEmptyVisible(currentAdapter.getItemCount() == 0);
                    // The spinner is rebuilt only in music mode, with the set list that was loaded
                    // for this request.
                    setSpinnerSets(loadResult.musicSets, loadRequest.currentSet.getId() == -6);
                }
            }
            updateIndexBar();
        } else if (request instanceof AddRequest) {
            // A finished add closes the screen, then notifies the player that a playlist changed.
            DialogHaptics.performHaptic();
            finish();
            AddResult result = (AddResult) extra;
            if (result.added) {
                AudioController.getInstance().notifyPlaylistChanged();
            }
        }
    }

    @Override
    public void onUpdate() {
        // Records the mode and sets at request time, so onLoadFinished can check whether the mode
        // still matches.
        LoadRequest request = new LoadRequest();
        request.folderMode = isFolderMode();
        request.currentSet = currentSet;
        // The destination is loaded too, so the adapter can tell which songs it already holds.
        request.destinationSet = sourceSet;
        loadData(request);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null or empty text gives an empty filter; matching uses lower case.
        String text = ObjectUtils.isEmpty(s) ? "" : s.toString().toLowerCase();
        currentAdapter.setFilterText(text);
        ViewUtil.setVisible(searchClearButton, !TextUtils.isEmpty(s));
        // Filtering changes the item count, so the empty view and the index bar are recomputed.
        emptyViewHelper.setEmptyVisible(currentAdapter.getItemCount() == 0);
        updateIndexBar();
    }

    /**
     * The switch returns to music mode with savedSet when the folder list or an opened folder is
     * showing. Otherwise it stores currentSet and shows the folder list. For example, opening
     * folder F and then pressing switch restores the set used before folders, not the folder list.
     * Always returns true to consume the click.
     */
    private boolean onToolbarMenuItem(MenuItem menuItem) {
        if (R.id.menu_switch == menuItem.getItemId()) {
            if (isFolderMode() || isFolderSet()) {
                currentAdapter = musicAdapter;
                currentSet = savedSet;
            } else {
                currentAdapter = folderAdapter;
                savedSet = currentSet;
            }
            refreshView();
            KeyboardHelper.hide(searchEdit, this);
        } else if (menuItem.getItemId() == R.id.menu_sort) {
            // The sort menu is anchored to the toolbar view for this item, and skipped if that
            // view is not found.
            View anchor = toolbar.findViewById(menuItem.getItemId());
            if (anchor != null)
                showSortMenu(anchor);
        }
        return true;
    }

    // Sets with id -6 are folder sets
    private boolean isFolderSet() {
        return currentSet != null && currentSet.getId() == -6;
    }

    private void onConfirmClicked(View view) {
        if (ClickGuard.isAllowed()) {
            addSelectedMusic();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void addSelectedMusic() {
        AddRequest request = new AddRequest();
        // With no selection, a toast is shown and no request is sent.
        if (musicAdapter.getSelectedCount() == 0) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // Copies the selection, so later selection changes do not alter the pending request.
        request.musics = new ArrayList<>(musicAdapter.getSelectedMusics());
        request.destinationSet = sourceSet;
        WaitingDialogs.show(this, getString(R.string.common_waiting));
        loadData(request);
    }

    /**
     * Only afterTextChanged is used; the other two TextWatcher callbacks are required by the
     * interface.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onBackPressed() {
        // Inside an opened folder, back returns to the folder list instead of closing the screen.
        if (!isFolderMode() && currentSet.getId() == -6) {
            currentAdapter = folderAdapter;
            refreshView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Spinner positions match musicSets because setSpinnerSets builds the entries in the same
        // order.
        currentSet = musicSets.get(arg2);
        updateSortVisibility();
        onUpdate();
    }

    private void updateSortVisibility() {
        // Sort is hidden only in music mode while the current set has the -2 id.
        sortItem.setVisible(isFolderMode() || currentSet.getId() != -2);
    }

    private void showSortMenu(View view) {
        if (!isFolderMode())
            UiHelper.showAddToSetDialog(this, currentSet, view);
        else
            UiHelper.showSelectionDialog(this, view);
    }

    private void updateIndexBar() {
        // The folder list is indexed with the -6 id; songs are indexed with the current set.
        if (isFolderMode())
            recyclerIndexHelper.update(-6, folderAdapter.getItems());
        else
            recyclerIndexHelper.setData(currentSet, musicAdapter.getItems());
    }

    /**
     * Sets the empty-view art and text for the mode, puts the adapter's own filter text back into
     * the search box, swaps the adapter and reloads.
     */
    private void refreshView() {
        if (isFolderMode()) {
            selectAllLayout.setVisibility(View.GONE);
            emptyViewHelper.setEmptyImage(R.drawable.folder_empty_image);
            emptyViewHelper.setEmptyText(getString(R.string.folder_is_empty));
        } else {
            selectAllLayout.setVisibility(View.VISIBLE);
            emptyViewHelper.setEmptyImage(R.drawable.music_empty_image);
            emptyViewHelper.setEmptyText(getString(R.string.music_empty));
            ((AppBarLayout) findViewById(R.id.appbar_layout)).setExpanded(true, false);
        }
        switchItem.setIcon(isFolderMode() || isFolderSet() ? R.drawable.vector_menu_switch_music : R.drawable.vector_menu_switch_folder);

        // The watcher is detached while the text is replaced, so afterTextChanged does not
        // refilter the new adapter with its own text.
        searchEdit.removeTextChangedListener(this);
        searchEdit.setText(currentAdapter.getFilterText());
        searchEdit.setSelection(searchEdit.getText().length());
        searchEdit.addTextChangedListener(this);
        if (DebugConfig.enabled && recyclerView.getAdapter() != musicAdapter && recyclerView.getAdapter() != folderAdapter) {
            ToastUtil.show(this, "此处有问题，需要修改");
        }
        if (recyclerView.getAdapter() != currentAdapter)
            recyclerView.setAdapter(currentAdapter);
        // Hidden until the reload finishes; onLoadFinished decides whether to show it.
        emptyViewHelper.setEmptyVisible(false);
        updateSortVisibility();
        onUpdate();
    }

    @Override
    protected void onDestroy() {
        DialogHaptics.performHaptic();
        // Null when initView never ran.
        if (recyclerIndexHelper != null)
            recyclerIndexHelper.release();
        super.onDestroy();
    }

    /**
     * Snapshot handed to loadInBackground and then back to onLoadFinished. It holds the mode and sets
     * as they were when the request was made.
     */
    private static class LoadRequest {
        MusicSet currentSet;
        MusicSet destinationSet;
        /**
         * Compared with isFolderMode in onLoadFinished to drop results that arrive after a mode
         * switch.
         */
        boolean folderMode;
    }

    /**
     * Folder mode fills only folders; music mode fills the other three. Unfilled fields stay null.
     */
    private static class LoadResult {
        List<MusicSet> musicSets;
        List<Music> currentMusics;
        List<Music> destinationMusics;
        List<MusicSet> folders;
    }

    private static class AddRequest {
        List<Music> musics;
        MusicSet destinationSet;
    }

    private static class AddResult {
        boolean added;
    }
}
