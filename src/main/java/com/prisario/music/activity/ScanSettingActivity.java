/*
 * Lets the user browse device folders and tick the ones to scan, then returns the ticked paths to
 * the caller. The caller passes preselected paths in the "selectPaths" extra; they are copied into
 * selectedPaths, and the start button sends that set back under the same extra with RESULT_OK. A
 * FolderScanner walks the file system through FolderItemFactory, refuses folders without
 * subfolders, and reports each folder change to onFolderChanged, which refills the adapter. The
 * back key goes up one level before it closes the screen. Separately, loadFolders fetches the
 * library's folder sets in the background, and each row uses them to show its song count.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SelectBox;

import g7.FolderItem;
import g7.FolderListener;
import g7.FolderScanner;
import g7.ItemFactory;
import g7.ScanItem;

import theme.ColorTheme;
import theme.ThemeManager;

import app.image.transform.MusicImageLoader;
import app.image.transform.ShortcutIconMapper;

import util.DensityUtil;
import util.ListUtil;
import util.ToastUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import media.video.music.musicplayer.R;

import app.theme.TagViewBinder;

import data.BackgroundTask;
import data.MusicLibrary;

import app.music.util.MusicSetUtil;

public class ScanSettingActivity extends BaseActivity implements FolderListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FolderAdapter adapter;
    private Toolbar toolbar;
    private FolderScanner folderScanner;

    /**
     * Library folder sets whose paths are normalized to end in "/". The list is replaced only on
     * the UI thread and read by computeSongCounts while rows are bound.
     */
    private final List<MusicSet> musicSets = new ArrayList<>();
    /**
     * A LinkedHashSet, so a path ticked twice is stored once and the returned list keeps the order
     * of selection.
     */
    private final Set<String> selectedPaths = new LinkedHashSet<>();

    /**
     * The paths go out under "selectPaths" and come back under the same key in the result intent.
     */
    public static void start(Activity activity, ArrayList<String> paths, int request) {
        Intent intent = new Intent(activity, ScanSettingActivity.class);
        intent.putExtra("selectPaths", paths);
        activity.startActivityForResult(intent, request);
    }

    // Refuses to open a folder that has no subfolders
    private boolean filterFolder(FolderItem oldFolder, FolderItem newFolder) {
        // Returning true blocks entry to newFolder and shows a toast; false lets the scanner open
        // it.
        if (newFolder.getChildCount() == 0) {
            ToastUtil.show(ScanSettingActivity.this,
                    R.string.no_subfolders);
            return true;
        }
        return false;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or a null list leaves the selection empty.
            ArrayList<String> paths = intent.getStringArrayListExtra("selectPaths");
            if (paths != null) {
                selectedPaths.addAll(paths);
            }
        }
        return super.initData(savedInstanceState);
    }

    @Override
    public void loadFolders() {
        // The library query runs off the UI thread. Each path gets a trailing "/" added if it
        // lacks one, so "/sdcard/Music" becomes "/sdcard/Music/", which the prefix match in
        // computeSongCounts depends on.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MusicSet> musicSetList = MusicLibrary.getInstance().getMusicSets(-6);
                for (MusicSet folder : musicSetList) {
                    if (folder.getPath() != null && !folder.getPath().endsWith("/")) {
                        folder.setPath(folder.getPath() + "/");
                    }
                }
                // musicSets is swapped and the adapter notified on the UI thread, because row
                // binding reads the list there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (musicSetList != null) {
                            musicSets.clear();
                            musicSets.addAll(musicSetList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onFolderChanged(FolderItem folder, boolean fromBack) {
        // The root shows the fixed title and no subtitle. Other folders show their title with the
        // full path as subtitle.
        if (folder.isRoot()) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(folder.getTitle());
            toolbar.setSubtitle(folder.getPath());
        }
        adapter.setItems(folder.getChildren());
        // On the way back up, the scroll position saved by saveState before entering the child
        // folder is restored.
        if (fromBack) {
            folderScanner.restoreState(layoutManager);
        }
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        // The "scanButton" tag gets an outlined background built from 20dp and 1.5dp sizes with
        // the accent and stroke colors, plus accent text. Other tags go to the base class.
        if ("scanButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(view.getContext(), 20.0F),
                    DensityUtil.dp2px(view.getContext(), 1.5f), theme.getAccentColor(), theme.getStrokeColor()));
            ((TextView) view).setTextColor(theme.getAccentColor());
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onBackPressed() {
        // goUp returning true means the scanner moved up a level, so the screen stays. At the
        // root, normal back handling finishes without setResult, so the caller sees
        // RESULT_CANCELED.
        if (folderScanner.goUp()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // folderScanner is created in initView, so it may still be null here.
        if (folderScanner != null) {
            folderScanner.release();
        }
        super.onDestroy();
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        super.applyTheme(theme);
        // Registers the list for the theme's divider binding under "TAG_RECYCLER_DIVIDER".
        ThemeManager.getInstance().registerView(recyclerView, TagViewBinder.INSTANCE, "TAG_RECYCLER_DIVIDER");
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getTextColor());
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FolderAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.scan_setting_path_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returns a copy of the selected set as an ArrayList, in selection order.
                data.putExtra("selectPaths", new ArrayList<>(selectedPaths));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // The filter and the listener are set before start() so both are in place when scanning
        // begins. loadFolders runs after the adapter exists because its UI-thread step notifies
        // it.
        folderScanner = new FolderScanner(new FolderItemFactory());
        folderScanner.setFilter((oldFolder, newFolder) -> filterFolder(oldFolder, newFolder));
        folderScanner.setListener(this);
        folderScanner.start();
        loadFolders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    /**
     * Only visible directories become items, with the file's name and absolute path. Files and
     * hidden directories yield null.
     */
    private static final class FolderItemFactory extends ItemFactory {
        @Override
        public ScanItem createItem(FolderItem parentFolder, File file) {
            if (file.isDirectory() && !file.isHidden()) {
                ScanItem folderItem = new FolderItem(parentFolder);
                folderItem.setName(file.getName());
                folderItem.setPath(file.getAbsolutePath());
                return folderItem;
            }
            return null;
        }
    }


    private class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {

        private SelectBox checkBox;
        private ImageView iconView;
        private TextView titleView;
        private TextView extraView;
        private ScanItem item;

        FolderViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.scan_setting_item_checkbox);
            iconView = itemView.findViewById(R.id.scan_setting_item_image);
            titleView = itemView.findViewById(R.id.scan_setting_item_title);
            extraView = itemView.findViewById(R.id.scan_setting_item_extra);
            checkBox.setOnSelectChangedListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Sums the counts of library folders at or below path. Appending "/" stops sibling
         * prefixes from matching. For example, for path "/sdcard/Music" with sets "/sdcard/Music/"
         * (5), "/sdcard/Music/Rock/" (3) and "/sdcard/Music2/" (4), the result is 5 + 3 = 8.
         */
        private int computeSongCounts(String path) {
            int count = 0;
            for (MusicSet folder : musicSets) {
                if (folder.getPath() != null && folder.getPath().startsWith(path + "/")) {
                    count += folder.getCount();
                }
            }
            return count;
        }

        @Override
        public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
            // Only user toggles change the selection, so setting the box while binding does not
            // alter selectedPaths. Ticking a parent and a child keeps both paths, separately.
            if (fromUser) {
                String path = item.getPath();
                if (selected) {
                    selectedPaths.add(path);
                } else {
                    selectedPaths.remove(path);
                }
            }
        }

        public void bind(ScanItem item) {
            this.item = item;
            // Only folder items get an icon; an icon resource of 0 falls back to the default
            // shortcut icon.
            if (item.isFolder()) {
                FolderItem folder = (FolderItem) item;
                if (folder.getIconRes() != 0) {
                    MusicImageLoader.loadResource(iconView, folder.getIconRes());
                } else {
                    MusicImageLoader.loadResource(iconView, ShortcutIconMapper.getDefaultIcon());
                }
            }
            checkBox.setSelected(selectedPaths.contains(item.getPath()));
            titleView.setText(item.getTitle());
            extraView.setText(MusicSetUtil.formatSongCount(computeSongCounts(item.getPath())));
        }

        @Override
        public void onClick(View v) {
            // The scroll position is saved before the scanner enters the folder, so
            // onFolderChanged can restore it on the way back.
            if (item.isFolder()) {
                folderScanner.saveState(layoutManager);
                folderScanner.enterFolder((FolderItem) item, false);
            }
        }

    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ScanItem> items;
        private LayoutInflater inflater;

        FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setItems(List<ScanItem> items) {
            // Keeps the scanner's list reference as given and redraws every row.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on every bind, so rows inflated after the activity's theme pass
            // are skinned too.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((FolderViewHolder) holder).bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(inflater.inflate(R.layout.activity_scan_setting_list_item, parent, false));
        }
    }

}
