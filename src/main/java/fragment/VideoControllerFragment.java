/*
 * Keeps the mini controller in step with PlayerManager: the title of the current item, and a play
 * button whose selected state mirrors isPlaying. It reads the player state when the view is built,
 * on each MediaDisplayEvent from the default EventBus, and right after each tap. A tap toggles
 * between pause and play.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import base.BaseFragment;
import display.MediaDisplayEvent;
import media.video.music.musicplayer.R;
import player.PlayerManager;

/** The video mini controller under the video lists: the loaded video's title and play/pause. */
public class VideoControllerFragment extends BaseFragment<BaseActivity> implements View.OnClickListener {
    private TextView titleView;
    private ImageView playView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just its view's, so events can arrive
        // before initView or after the views are gone; onMediaDisplayChanged checks rootView for
        // that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_controller;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.video_controller_title);
        playView = view.findViewById(R.id.video_controller_play);
        playView.setOnClickListener(this);
        refresh();
    }

    private void refresh() {
        MediaItem item = PlayerManager.getInstance().getCurrentMediaItem();
        // With no current item the title is cleared rather than left showing the previous one.
        titleView.setText(item == null ? null : item.getTitle());
        playView.setSelected(PlayerManager.getInstance().isPlaying());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        if (rootView != null) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        } else {
            PlayerManager.getInstance().play();
        }
        // Reads isPlaying back from the player instead of just flipping the selection, so the
        // button shows what the player reports after the call.
        refresh();
    }
}
