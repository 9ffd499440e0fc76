/*
 * Lists the media items returned by MediaDatabase.queryRemoved(1) and lets the user pick some of
 * them to restore or delete. initView builds the toolbar, select-all button, list and empty view,
 * then calls reloadData; the list arrives in onLoadFinished, which replaces videos. The
 * selectedVideos list is shared by row clicks, the select-all button, the restore task and the
 * delete dialog, and each change to it is followed by refreshSelection so the title, the
 * select-all state and the rows match it. Restoring sets each chosen item's state to 1 off the UI
 * thread, saves it, then clears the selection on the UI thread.
 */
package com.prisario.video.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.video.activity.base.VideoBaseActivity;

import org.greenrobot.eventbus.Subscribe;

import theme.ColorTheme;
import theme.ThemeManager;

import formatter.DurationFormatter;
import formatter.MediaNameFormatter;

import util.DensityUtil;
import util.DrawableUtil;
import util.ListUtil;
import util.MusicTextFormatter;
import util.StatusBarUtil;
import util.ColorUtil;
import util.ViewUtil;

import app.state.PlayModeFilter;
import app.ui.EmptyViewHelper;

import database.MediaDatabase;
import dialog.VideoDeleteDialog;
import executor.BackgroundExecutor;
import frame.FrameLoader;
import frame.FrameRequest;
import hide.HideOptions;
import player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class ActivityRecoverVideo extends VideoBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;
    private EmptyViewHelper emptyView;
    /**
     * Null until the first load finishes; each onLoadFinished swaps in a new list rather than
     * editing this one.
     */
    private List<MediaItem> videos;
    public VideoAdapter adapter;
    /**
     * Rows show as selected by calling contains on this list, so MediaItem equality decides which
     * rows look ticked.
     */
    private final List<MediaItem> selectedVideos = new ArrayList<>();

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The title has three cases: 0 gives the manage-delete title, 1 the singular text, and any
     * other count the plural text, so 3 gives video_select_videos with 3. Select-all looks
     * selected only when the list is non-empty and the counts are equal; this compares sizes only,
     * not which items are chosen. The full rebind makes every row redraw its selector from
     * selectedVideos.
     */
    private void refreshSelection(int selected) {
        Resources resources = getResources();
        toolbar.setTitle(selected == 0 ? resources.getString(R.string.video_setting_manage_delete_video) : (selected == 1 ? resources.getString(R.string.video_select_video, 1) : resources.getString(R.string.video_select_videos, selected)));
        int count = ListUtil.size(videos);
        selectAllView.setSelected(count > 0 && selected == count);
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDataChanged(Object data) {
        // A filter change drops the selection before reloading, so no ticked items carry over into
        // the new list.
        if (data instanceof PlayModeFilter) {
            selectedVideos.clear();
            refreshSelection(ListUtil.size(selectedVideos));
            reloadData();
        }
    }

    /**
     * One list row; a tap on the row or on its selector toggles the bound item in selectedVideos.
     */
    private class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView, dateView, durationView, sizeView;
        ImageView frameView, moreButton;
        ImageView selectorView;
        LinearLayout percentLayout;

        MediaItem media;

        public VideoHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tv_video_name);
            dateView = v.findViewById(R.id.tv_video_date);
            durationView = v.findViewById(R.id.tv_video_time);
            sizeView = v.findViewById(R.id.tv_video_size);
            frameView = v.findViewById(R.id.image_video_frame);
            moreButton = v.findViewById(R.id.image_more);
            selectorView = v.findViewById(R.id.image_video_selector);
            selectorView.setOnClickListener(this);
            v.setOnClickListener(this);
            percentLayout = v.findViewById(R.id.ll_percent);
            ThemeManager.getInstance().applyTheme(v, ActivityRecoverVideo.this);
        }

        /**
         * Rows are reused, so every view is set on each bind. A duration or date of zero or less
         * shows the unknown text. The size view is INVISIBLE rather than GONE, so it still takes
         * its space.
         */
        public void bind(MediaItem item) {
            this.media = item;
            moreButton.setVisibility(View.GONE);
            selectorView.setVisibility(View.VISIBLE);
            selectorView.setSelected(selectedVideos.contains(item));
            nameView.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.video_unknown) : MediaNameFormatter.format(item));
            percentLayout.setVisibility(View.GONE);
            if (item.getDuration() <= 0) {
                durationView.setText(getString(R.string.video_unknown));
            } else {
                durationView.setText(DurationFormatter.format(item.getDuration()));
            }
            sizeView.setVisibility(View.INVISIBLE);
            long date = item.getDate();
            if (date <= 0) {
                dateView.setText(getString(R.string.video_unknown));
            } else {
                dateView.setText(MusicTextFormatter.formatDate(item.getDate(), "yyyy-MM-dd"));
            }
            FrameLoader.load(frameView, new FrameRequest(item).withOptions(HideOptions.create(false, false)));
        }

        /**
         * Uses the selector's current state, which bind set from selectedVideos, to choose between
         * add and remove. refreshSelection then rebinds all rows, so the selector is never changed
         * here.
         */
        @Override public void onClick(View v) {
            if (selectorView.isSelected()) {
                selectedVideos.remove(media);
            } else {
                selectedVideos.add(media);
            }
            refreshSelection(ListUtil.size(selectedVideos));
        }

    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

        @Override public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(getLayoutInflater().inflate(R.layout.video_fragment_video_item, parent, false));
        }

        @Override public void onBindViewHolder(VideoHolder holder, int position) {
            holder.bind(videos.get(position));
        }

        @Override public int getItemCount() {
            return ListUtil.size(videos);
        }

    }

    /**
     * Copies the selection first, so the background loop works on a fixed list while the UI thread
     * is still free to change selectedVideos. reloadData is called from the background thread.
     * Clearing the selection is posted to the UI thread because it also updates views.
     */
    private void restoreSelected() {
        final List<MediaItem> toRestore = new ArrayList<>(selectedVideos);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override public void run() {
                for (int i = 0; i < toRestore.size(); i++) {
                    toRestore.get(i).setState(1);
                }
                MediaDatabase.updateState(toRestore);
                PlayerManager.getInstance().refreshMediaList();
                reloadData();
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        selectedVideos.clear();
                        refreshSelection(ListUtil.size(selectedVideos));
                    }
                });
            }
        });
    }

    /**
     * Views tagged "bButton" get a rounded state background built from the theme's primary color
     * with a 12dp radius. Every other tag falls through to the base class.
     */
    @Override public boolean applySkin(ColorTheme theme, Object id, View view) {
        if ("bButton".equals(id)) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(theme.getPrimaryColor(), 872415231, DensityUtil.dp2px(this, 12.0F)));
            return true;
        }
        return super.applySkin(theme, id, view);
    }

    @Override protected Object loadInBackground(Object params) {
        return MediaDatabase.queryRemoved(1);
    }

    /**
     * The cast is unchecked, so it depends on loadInBackground returning a List of MediaItem.
     */
    @Override protected void onLoadFinished(Object params, Object result) {
        // The result is whatever loadInBackground returned, which is the list from queryRemoved.
        videos = (List<MediaItem>) result;
        if (ListUtil.isEmpty(videos)) {
            emptyView.showEmpty();
        } else {
            emptyView.hideEmpty();
        }
        adapter.notifyDataSetChanged();
        refreshSelection(ListUtil.size(selectedVideos));
    }

    /**
     * Select-all always clears first. If the button already showed selected, this leaves nothing
     * chosen (deselect all); otherwise every video is added. Delete and restore do nothing with an
     * empty selection.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.menu_select_all) {
            if (ListUtil.isEmpty(videos)) return;
            selectedVideos.clear();
            if (!selectAllView.isSelected()) {
                selectedVideos.addAll(videos);
            }
            refreshSelection(ListUtil.size(selectedVideos));
        } else if (v.getId() == R.id.btn_delete) {
            if (ListUtil.isEmpty(selectedVideos)) return;
            VideoDeleteDialog.show(this, selectedVideos);
        } else if (v.getId() == R.id.btn_restore) {
            if (ListUtil.isEmpty(selectedVideos)) return;
            restoreSelected();
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.video_activity_recover_video;
    }

    /**
     * Unlike onDataChanged, this reloads only when isNotAllMode is true and keeps the current
     * selection.
     */
    @Subscribe public void onMusicListChanged(PlayModeFilter event) {
        if (event.isNotAllMode()) {
            reloadData();
        }
    }

    /**
     * The null check is needed because selectAllView is only assigned in initView.
     */
    @Override public void applyTheme(ColorTheme theme) {
        super.applyTheme(theme);
        if (selectAllView != null) {
            ImageViewCompat.setImageTintList(selectAllView, ColorUtil.createColorStateList(theme.getBackgroundColor(), theme.getPrimaryColor()));
        }
    }

    @Override protected void initView(View root, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(root.findViewById(R.id.status_bar_space));
        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        selectAllView = root.findViewById(R.id.menu_select_all);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        initRecyclerView();
        emptyView = new EmptyViewHelper(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setEmptyImage(R.drawable.video_list_empty);
        emptyView.setEmptyText(getString(R.string.video_no_video_file_tips_main));
        // Called last because onLoadFinished uses the adapter, the empty view and selectAllView, all
        // of which are created above.
        reloadData();
    }
}
