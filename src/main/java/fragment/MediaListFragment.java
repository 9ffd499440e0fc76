/*
 * Shows the videos of a media set in a RecyclerView, filled through the base fragment's
 * loadInBackground and onDataLoaded pair. newInstance packs the set, the select mode and an
 * initial index into arguments, and a null set becomes set -1. A tap either toggles the video in
 * the shared Selection, updating the edit screen's count, or opens the player with the whole list.
 * EventBus events reload the data or switch between grid and single-column layout while the view
 * exists.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.VideoEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.state.PlayModeFilter;
import app.ui2.MediaDialogs;
import database.MediaDatabase;
import event.ListStyleEvent;
import media.video.music.musicplayer.R;
import menu.MoreMenuFragment;
import popup.menu.VideoMainMenu;
import playback.control.MusicListUtil;
import videoutil.ThemeStore;

/**
 * The videos of a set (all videos when the set is null), in the stored list style (1 list,
 * 0 grid, 2 full title) and the stored sort. In select mode a tap marks a video instead of playing it;
 * otherwise the row's more button opens the one-video menu.
 */
public class MediaListFragment extends MoreMenuFragment {
    /**
     * Public so the hosting screen can read the marked videos; each reload keeps only those still
     * in the list.
     */
    public final Selection selection = new Selection();
    private MediaSet mediaSet;
    private boolean selectMode;
    /**
     * The adapter's backing list, refilled in place on each load.
     */
    private final List<MediaItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyView;
    private final Adapter adapter = new Adapter();

    public static MediaListFragment newInstance(MediaSet set, boolean selectMode, int selectIndex) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        args.putBoolean("select", selectMode);
        args.putInt("index", selectIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaSet = getArguments().getParcelable("set");
        // A missing set becomes set -1, which is what the query then receives.
        if (mediaSet == null) {
            mediaSet = new MediaSet(-1);
        }
        selectMode = getArguments().getBoolean("select");
        // Stays registered for the whole fragment lifetime, so handlers check rootView before
        // touching views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_list;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.layout_list_empty);
        // Adapter and layout are set before the first load so results can show as soon as they
        // arrive.
        recyclerView.setAdapter(adapter);
        applyListStyle();
        reload();
    }

    private void applyListStyle() {
        // Style 0 gives a two-column grid and any other style a single column; rebinding also
        // refreshes each title's line limit, which depends on the style.
        recyclerView.setLayoutManager(ThemeStore.getInstance().getListStyle() == 0
                ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext()));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // Type 1 selects videos.
        return MediaDatabase.queryItems(1, mediaSet, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object arg, Object result) {
        items.clear();
        items.addAll((List<MediaItem>) result);
        // Relies on MediaItem equality to keep only marked videos that are still present.
        selection.items.retainAll(items);
        int index = getArguments().getInt("index", -1);
        // The creation index marks one video only in select mode, in range and with nothing
        // marked; for example, index 3 with 10 videos marks the fourth, while -1 marks nothing.
        if (selectMode && index >= 0 && index < items.size() && selection.items.isEmpty()) {
            selection.items.add(items.get(index));
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(PlayModeFilter filter) {
        // Any PlayModeFilter event reloads, but only while the view exists.
        if (rootView != null) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListStyleChanged(ListStyleEvent event) {
        if (rootView != null) {
            applyListStyle();
        }
    }

    @Override
    public void showMenu(View anchor) {
        new VideoMainMenu(activity, mediaSet).show(anchor);
    }

    /** The videos marked in select mode. */
    public static class Selection {
        /**
         * The enclosing fragment reads and edits this list directly, and getItems returns the list
         * itself rather than a copy.
         */
        private final ArrayList<MediaItem> items = new ArrayList<>();

        public List<MediaItem> getItems() {
            return items;
        }
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView name;
        final TextView info;
        /**
         * The item last bound; click handlers use it because holders are recycled.
         */
        MediaItem item;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image_video_frame);
            name = view.findViewById(R.id.tv_video_name);
            info = view.findViewById(R.id.tv_video_time);
            view.setOnClickListener(this);
            View more = view.findViewById(R.id.image_more);
            // Hidden in select mode, so the one-video menu opens only while browsing.
            more.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            // Passes a copy of the list so that a later reload does not change what the dialog
            // works on.
            more.setOnClickListener(v -> MediaDialogs.showMediaItemDialog(activity, mediaSet, new ArrayList<>(items), item, 1, v));
        }

        void bind(MediaItem item) {
            this.item = item;
            name.setText(item.getTitle());
            // Style 2 lets the title wrap to any number of lines; other styles show one line.
            name.setMaxLines(ThemeStore.getInstance().getListStyle() == 2 ? Integer.MAX_VALUE : 1);
            info.setText(MusicListUtil.formatTime(item.getDuration()));
            itemView.setActivated(selection.items.contains(item));
            // Glide loads a frame from the video path, showing the default image while loading and
            // on failure.
            Glide.with(image).load(item.getPath()).placeholder(R.drawable.video_item_ablum_default).error(R.drawable.video_item_ablum_default).into(image);
        }

        @Override
        public void onClick(View v) {
            if (selectMode) {
                // remove returns false when the video was not marked, in which case it is added,
                // so each tap toggles it.
                if (!selection.items.remove(item)) {
                    selection.items.add(item);
                }
                itemView.setActivated(selection.items.contains(item));
                // Only the edit screen shows the count of marked videos.
                if (activity instanceof VideoEditActivity) {
                    ((VideoEditActivity) activity).updateTitle(selection.items.size());
                }
            } else {
                // Plays the tapped video with a copy of the full list.
                VideoPlayOpener.doVideoItemClicked(activity, new ArrayList<>(items), item);
            }
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
