/*
 * Lists the folders that hold videos in a RecyclerView and reloads them whenever a PlayModeFilter
 * event arrives. loadInBackground queries MediaDatabase, and its result reaches onDataLoaded,
 * which refills the one folders list, toggles the empty view and redraws. The adapter and holders
 * read that same list. A row tap opens FolderVideoActivity, and a row's more button opens
 * VideoSetMenu for the folder bound to that row.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.FolderVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.VideoSetMenu;
import app.state.PlayModeFilter;
import database.MediaDatabase;
import media.video.music.musicplayer.R;
import menu.MoreMenuFragment;
import popup.menu.VideoMainMenu;

/**
 * The video home's folder view: the folders holding videos, in the stored folder sort. A tap opens
 * the folder's screen, the row's more button its menu (play all, rename, delete).
 */
public class VideoListFragment extends MoreMenuFragment {
    /**
     * Only onDataLoaded changes this list and the adapter reads it directly, so every change must
     * be followed by a notify call.
     */
    private final List<MediaSet> folders = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private View emptyView;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life; onDataChanged skips the reload while there is
        // no rootView.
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
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.layout_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The first load runs only once the views exist, because onDataLoaded writes to emptyView.
        reload();
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // The argument 1 is passed through unchanged; the result must be a List of MediaSet, since
        // onDataLoaded casts it without checking.
        return MediaDatabase.queryFolders(1);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object arg, Object result) {
        // Clears and refills the same list object the adapter holds, rather than swapping in the
        // new one.
        folders.clear();
        folders.addAll((List<MediaSet>) result);
        // An empty result shows the empty layout, and any rows hide it again.
        emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(PlayModeFilter filter) {
        if (rootView != null) {
            reload();
        }
    }

    @Override
    public void showMenu(View anchor) {
        // Opens the screen's main menu at the given anchor, passing 7 through unchanged.
        new VideoMainMenu(activity, 7).show(anchor);
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView name;
        final TextView count;
        /**
         * The folder currently bound to this row; bind sets it before the row can be clicked.
         */
        MediaSet set;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image_video_frame);
            name = view.findViewById(R.id.tv_video_name);
            count = view.findViewById(R.id.tv_video_time);
            view.setOnClickListener(this);
            View more = view.findViewById(R.id.image_more);
            more.setVisibility(View.VISIBLE);
            // Reads set at click time, not when the lambda is made, so a recycled holder opens the
            // menu for the folder it shows now.
            more.setOnClickListener(v -> VideoSetMenu.newInstance(set).show(activity.getSupportFragmentManager(), null));
        }

        void bind(MediaSet set) {
            this.set = set;
            // The stored name is treated as a path and only its last segment is shown, e.g.
            // /storage/emulated/0/Movies gives Movies.
            name.setText(new File(set.getName()).getName());
            // The count is passed twice: once to pick the plural form and once as the number
            // filled into it.
            count.setText(getResources().getQuantityString(R.plurals.video_count, set.getCount(), set.getCount()));
            // The default album picture shows while the cover loads and stays if the cover fails.
            Glide.with(image).load(set.getCoverPath()).placeholder(R.drawable.video_item_ablum_default).error(R.drawable.video_item_ablum_default).into(image);
        }

        @Override
        public void onClick(View v) {
            FolderVideoActivity.start(activity, set);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(folders.get(position));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
