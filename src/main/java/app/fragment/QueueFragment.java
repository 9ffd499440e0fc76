/*
 * Shows the play queue as a reorderable list with a position/count header, a shuffle_icon button,
 * a clear button and a toolbar menu. QueueAdapter holds the list from
 * AudioController.getMusicList(false) and the playing row index. QueueItemHolder binds each row
 * and handles taps, the drag handle and drag end. A drag runs in three steps: onItemSelected
 * resets orderChanged, each onItemMove swaps both the local list and the controller's list, and
 * onItemClear commits the new order if anything moved by refreshing the controller, the counter
 * and the list and dispatching IndexOffset(0). QueueControlFragment calls locateCurrent to scroll
 * this list to the current track.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseDialogFragment;
import app.dialog.MusicActionDialog;
import app.menu.SongSelectMenu;
import app.model.IndexOffset;
import app.music.util.ToolbarStyler;
import ui.dialogs.BaseMusicFragment;
import app.ui.EmptyViewHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.MusicItemImageView;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import drag.ItemMoveListener;
import drag.ItemDragCallback;
import drag.DragViewHolder;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import app.image.transform.MusicImageLoader;

import util.ClickGuard;
import util.ColorUtil;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;

import java.util.Collections;
import java.util.List;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import playback.control.MusicListUtil;

import operation.ArgumentBuilder;

public class QueueFragment extends BaseMusicFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener {


  public static QueueFragment newInstance() {
    return new QueueFragment();
  }


  private TextView countText;
  private TextView positionText;
  private EmptyViewHelper emptyStateView;
  private MusicRecyclerView recyclerView;
  private WrapContentLinearLayoutManager layoutManager;
  private QueueAdapter adapter;
  private ItemTouchHelper itemTouchHelper;
  /**
   * Set by onItemMove during a drag and read by onItemClear to decide whether the new order must
   * be committed.
   */
  private boolean orderChanged;
  private Toolbar toolbar;
  private AppBarLayout appBar;

  private void scrollToPlaying() {
    // Puts the playing row at the top of the list; stacking from the end is then turned off so
    // that the list fills from the top.
    layoutManager.scrollToPositionWithOffset(AudioController.getInstance().getQueuePosition(), 0);
    layoutManager.setStackFromEnd(false);
  }

  private void updateCounter() {
    int size = AudioController.getInstance().getQueueCount();
    int position = AudioController.getInstance().getQueuePosition();
    // Shows a one-based position capped at the size: position 4 of 10 gives "5" and "/10", and an
    // empty queue at position 0 shows "0" rather than "1".
    positionText.setText(String.valueOf(Math.min(size, position + 1)));
    countText.setText("/" + size);
    if (size == 0) {
      // Collapses the app bar without animation whenever the queue is empty.
      appBar.setExpanded(false, false);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_queue;
  }

  @Override
  public void onRefresh() {
    updateCounter();
  }

  @Override
  public void initView(View v, LayoutInflater inflater, Bundle savedInstanceState) {
    StatusBarUtil.fitStatusBar(v.findViewById(R.id.status_bar_space));
    appBar = v.findViewById(R.id.appbar_layout);
    toolbar = v.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.vector_menu_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        QueueFragment.this.activity.onBackPressed();
      }
    });
    toolbar.inflateMenu(R.menu.menu_fragment_queue);
    toolbar.setOnMenuItemClickListener(this);
    ToolbarStyler.apply(toolbar);
    toolbar.setTitle(R.string.playing_queue_2);
    positionText = v.findViewById(R.id.position_text);
    countText = v.findViewById(R.id.count_text);
    v.findViewById(R.id.shuffle_icon).setOnClickListener(this);
    v.findViewById(R.id.clear_icon).setOnClickListener(this);
    recyclerView = v.findViewById(R.id.recyclerview);
    layoutManager = new WrapContentLinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
    layoutManager.setAutoMeasureEnabled(false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    adapter = new QueueAdapter(inflater);
    recyclerView.setAdapter(adapter);
    emptyStateView = new EmptyViewHelper(recyclerView, (ViewStub) v.findViewById(R.id.layout_list_empty));

    // Long-press dragging is off, so a drag only starts from the handle's onTouch.
    ItemDragCallback itemTouchHelperCallback = new ItemDragCallback(null);
    itemTouchHelperCallback.setLongPressDragEnabled(false);
    itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
    itemTouchHelper.attachToRecyclerView(recyclerView);

    onRefresh();
    onUpdate();
    // Runs after onUpdate so that the adapter already holds the rows it scrolls to.
    scrollToPlaying();
  }

  @Override
  public void onMusicChanged(Music oldMusic) {
    // The playing highlight moves and the counter is refreshed, also when there was no previous
    // track.
    int playingPosition = AudioController.getInstance().getQueuePosition();
    adapter.setPlayingPosition(playingPosition);
    updateCounter();
  }

  @Override
  public void onUpdate() {
    // The field is set directly rather than through setPlayingPosition, because setData rebinds
    // every row anyway.
    adapter.playingPosition = AudioController.getInstance().getQueuePosition();
    // getMusicList(false) is the list shown here, while the player bar uses getMusicList(true)
    // outside queue mode.
    adapter.setData(AudioController.getInstance().getMusicList(false));
    // The empty view follows the item count once the new data is in place.
    if (adapter.getItemCount() == 0) {
      emptyStateView.showEmpty();
    } else {
      emptyStateView.hideEmpty();
    }
    updateCounter();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.shuffle_icon: {
        // Both buttons act only when ClickGuard.isAllowed() returns true, and with no rows they
        // only show a toast.
        if (ClickGuard.isAllowed()) {
          if (adapter.getItemCount() != 0) {
            // The whole current list is handed to setMusicSetList.
            AudioController.getInstance().setMusicSetList(null, AudioController.getInstance().getMusicList(false));
          } else {
            ToastUtil.show(this.activity, R.string.list_is_empty);
          }
        }
        break;
      }

      case R.id.clear_icon: {
        if (ClickGuard.isAllowed()) {
          if (adapter.getItemCount() != 0) {
            // The clear button does not change the queue itself; it opens a dialog built from
            // these arguments.
            BaseDialogFragment.newInstance(4, new ArgumentBuilder().setMusicSet(new MusicSet(-9)))
                .show(getHostFragmentManager(), null);
          } else {
            ToastUtil.show(this.activity, R.string.list_is_empty);
          }
        }
        break;
      }
    }
  }


  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.menu_more && ClickGuard.isAllowed()) {
      new SongSelectMenu(this.activity).show(toolbar);
    }
    // Every menu click is reported as handled, even for items other than menu_more or when
    // ClickGuard refuses.
    return true;
  }

  /**
   * Called from QueueControlFragment's location button; an empty queue shows a toast instead of
   * scrolling.
   */
  public void locateCurrent() {
    if (AudioController.getInstance().getQueueCount() == 0) {
      ToastUtil.show(this.activity, R.string.no_music_enqueue);
    } else {
      RecyclerLocationView.scrollToPosition(recyclerView, AudioController.getInstance().getQueuePosition(), false);
    }
  }


  /**
   * Keeps the displayed list and the playing index, and implements ItemMoveListener so that drag
   * moves reach onItemMove.
   */
  private class QueueAdapter extends RecyclerView.Adapter<QueueItemHolder> implements ItemMoveListener {
    private final LayoutInflater inflater;
    /**
     * -1 means no row is highlighted; setPlayingPosition skips out-of-range indexes and bindState
     * matches no row for them.
     */
    private int playingPosition = -1;
    private List<Music> musicList;
    private final int viewType;

    QueueAdapter(LayoutInflater inflater) {
      this.inflater = inflater;
      // Fixed at construction, 1 in portrait and 2 otherwise; onCreateViewHolder inflates the same
      // layout for both.
      viewType = ScreenUtil.isPortrait(QueueFragment.this.activity) ? 1 : 2;
    }

    @Override
    public QueueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new QueueItemHolder(inflater.inflate(R.layout.fragment_queue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QueueItemHolder holder, int position) {
      Music music = musicList.get(position);
      holder.music = music;
      holder.titleText.setText(music.getTitle());
      holder.extraText.setText(music.getArtist());
      holder.durationText.setText(MusicListUtil.formatTime(music.getDuration()));
      MusicImageLoader.loadCover(holder.itemImage, music, 0);
      holder.bindState();
      ThemeManager.getInstance().applyTheme(holder.itemView, holder);
    }

    @Override
    public void onBindViewHolder(QueueItemHolder holder, int position, List<Object> payloads) {
      // The "updateState" payload from setPlayingPosition only rebinds the highlight and skips
      // text and cover loading; any other payload list falls back to the full bind.
      if (payloads.contains("updateState")) {
        holder.bindState();
      } else {
        super.onBindViewHolder(holder, position, payloads);
      }
    }

    @Override
    public int getItemViewType(int position) {
      return viewType;
    }

    public void setData(List<Music> data) {
      this.musicList = data;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      // Returns 0 until setData has been called.
      return musicList != null ? musicList.size() : 0;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
      // A missing list or an out-of-range index leaves everything unchanged.
      if (musicList != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
        // The highlight follows the swap: with row 2 playing, moving 2 to 3 makes it 3, and moving
        // 3 to 2 also makes it 3.
        if (playingPosition == fromPosition) {
          playingPosition = toPosition;
        } else if (playingPosition == toPosition) {
          playingPosition = fromPosition;
        }
        // The local list and the controller's list are swapped together so that row indexes keep
        // matching the controller's indexes.
        Collections.swap(musicList, fromPosition, toPosition);
        AudioController.getInstance().swapMusic(fromPosition, toPosition);
        orderChanged = true;
      }
    }

    public void setPlayingPosition(int playingPosition) {
      int oldPlayingPosition = this.playingPosition;
      this.playingPosition = playingPosition;
      // Old and new rows each get a partial update; an index of -1 or past the end is skipped, so
      // the first call after -1 only refreshes the new row.
      if (oldPlayingPosition >= 0 && oldPlayingPosition < this.getItemCount()) {
        this.notifyItemChanged(oldPlayingPosition, "updateState");
      }
      if (playingPosition >= 0 && playingPosition < this.getItemCount()) {
        this.notifyItemChanged(playingPosition, "updateState");
      }
    }
  }

  /**
   * Binds one queue row and handles its taps, its drag handle and the drag start and end callbacks
   * from DragViewHolder.
   */
  private class QueueItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, NativeAdListener, DragViewHolder {
    MusicItemImageView itemImage;
    Music music;
    ImageView dragHandle;
    View menuView;
    TextView titleText;
    TextView extraText;
    TextView durationText;
    PlayStateView playState;

    /**
     * RecyclerView rejects notifyDataSetChanged while it computes a layout, so the refresh is
     * retried every 100 ms until that pass is over; removeCallbacks keeps at most one retry
     * pending.
     */
    private final Runnable refreshRunnable = new Runnable() {
      @Override
      public void run() {
        if (!recyclerView.isComputingLayout()) {
          adapter.notifyDataSetChanged();
        } else {
          recyclerView.removeCallbacks(this);
          recyclerView.postDelayed(this, 100);
        }
      }
    };

    @SuppressLint("ClickableViewAccessibility")
    QueueItemHolder(View view) {
      super(view);
      itemImage = view.findViewById(R.id.music_item_image);
      dragHandle = view.findViewById(R.id.music_item_drag);
      menuView = view.findViewById(R.id.music_item_menu);
      titleText = view.findViewById(R.id.music_item_title);
      extraText = view.findViewById(R.id.music_item_extra);
      durationText = view.findViewById(R.id.music_item_duration);
      playState = view.findViewById(R.id.music_item_state);
      itemView.setOnClickListener(this);
      menuView.setOnClickListener(this);
      dragHandle.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // A drag starts on the first touch of the handle only when no layout pass or item animation
      // is running, and that down event is then consumed; otherwise the touch is passed on.
      if (!recyclerView.isComputingLayout() && !recyclerView.getItemAnimator().isRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
        if (!recyclerView.getItemAnimator().isRunning()) {
          itemTouchHelper.startDrag(this);
        }
        return true;
      }
      return false;
    }

    @Override
    public void onItemSelected() {
      itemView.setAlpha(0.6f);
      // Cleared at drag start so that onItemClear only commits moves made during this drag.
      orderChanged = false;
    }

    @Override
    public void onItemClear() {
      itemView.setAlpha(1.0f);
      // Runs only if at least one swap happened during the drag.
      if (orderChanged) {
        orderChanged = false;
        // After the swaps the controller's cache and session are reset, the player panel is
        // expanded in queue mode, and the list is fully rebound.
        AudioController.getInstance().clearCache();
        updateCounter();
        if (AudioController.getInstance().getPlayMode().isQueueMode()) {
          QueueFragment.this.activity.expandPanel();
        }
        AudioController.getInstance().resetSession();
        refreshRunnable.run();
        // IndexOffset(0) is the event that QueueControlFragment.onDataChanged handles by
        // rebuilding its pager from the new order.
        AudioController.getInstance().dispatchEvent(new IndexOffset(0));
      }
    }

    public void bindState() {
      // Compares the row's adapter position with the adapter's playing index; the same flag drives
      // the state icon, the title's selected state and the cover highlight.
      boolean isPlaying = this.getAdapterPosition() == adapter.playingPosition;
      if (isPlaying) {
        playState.setVisibility(true);
        titleText.setSelected(true);
      } else {
        playState.setVisibility(false);
        titleText.setSelected(false);
      }
      itemImage.setImageSelected(isPlaying);
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View v) {
      // Only "itemTextColor" on a TextView is handled, using a colour list built from the theme's
      // primary and secondary colours; other tags return false.
      if ("itemTextColor".equals(tag) && v instanceof TextView) {
        ((TextView) v).setTextColor(ColorUtil.createColorStateList(theme.getPrimaryColor(), theme.getSecondaryColor()));
        return true;
      }
      return false;
    }

    @Override
    public void onClick(View v) {
      if (v == menuView) {
        MusicActionDialog.newInstance(music).show(getHostFragmentManager(), null);
      } else {
        // A tap on the row itself sends the row's adapter position to the controller; that index
        // matches the controller's list because moves are mirrored in onItemMove.
        AudioController.getInstance().setMusicList(null, getAdapterPosition());
      }
    }
  }

}
