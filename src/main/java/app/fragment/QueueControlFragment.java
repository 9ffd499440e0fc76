/*
 * Drives a compact player bar: a seek bar, a play/pause button, a swipeable pager of tracks and a
 * button that scrolls the open queue list to the current track. initView wires the views and then
 * pulls the current list, play state and position from AudioController. Later callbacks
 * (onRefresh, onDataChanged, onMusicChanged) rebuild the pager through onUpdate. Pager work runs
 * as named tasks, "updateMusicList" and "updateMusic", posted through postTask so that a pending
 * scroll can be cancelled by name. The swipeChangesSongs flag enables both paging and the pager's
 * sibling pages.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import ui.adapter.ControlPagerAdapter;
import app.model.IndexOffset;
import app.model.LockState;
import app.music.util.AppPreferences;
import ui.dialogs.BaseMusicFragment;
import ui.dialogs.MusicListener;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;

import task.TaskManager;

import theme.ColorTheme;

import util.DrawableUtil;
import util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import playback.control.MusicListUtil;

public class QueueControlFragment extends BaseMusicFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {

    private SeekBar seekBar;
    private ControlPagerAdapter pagerAdapter;
    private LoopViewPager pager;
    private ImageView playPauseView;
    private boolean swipeChangesSongs;
    /**
     * Holds the play mode's queue-mode flag, not the playback state; onUpdate reads it to choose
     * between the play mode's queue and the full music list.
     */
    private boolean playing;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue_control;
    }

    @Override
    public void onRefresh() {
        // onUpdate runs only when the play mode's queue mode flips, not on every refresh.
        boolean playing = AudioController.getInstance().getPlayMode().isQueueMode();
        if (this.playing != playing) {
            this.playing = playing;
            onUpdate();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        seekBar.setProgress(position);
    }

    @Override
    public void initView(View v, LayoutInflater inflater, Bundle savedInstanceState) {
        // The preference defaults to true, so swiping changes songs unless it was turned off; a
        // LockState received before this point is replaced by this value.
        swipeChangesSongs = AppPreferences.getInstance().getBoolean("swipe_change_songs", true);
        // Seeded before the onUpdate call below, so the first rebuild already uses the right list
        // and onRefresh only reacts to later changes.
        playing = AudioController.getInstance().getPlayMode().isQueueMode();

        seekBar = v.findViewById(R.id.main_music_progress);

        playPauseView = v.findViewById(R.id.main_control_play_pause);
        pager = v.findViewById(R.id.main_control_pager);
        pagerAdapter = new ControlPagerAdapter(inflater, 1);
        pagerAdapter.setHasSiblings(swipeChangesSongs);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        pager.setEnabled(swipeChangesSongs);
        playPauseView.setOnClickListener(this);
        v.findViewById(R.id.main_control_location).setOnClickListener(this);

        // Syncs the pager, play button and seek position at once instead of waiting for the next
        // controller callbacks.
        onUpdate();
        onPlayingChanged(AudioController.getInstance().isPlaying());
        onPositionChanged(AudioController.getInstance().getPosition());
    }

    @Override
    public void onMusicChanged(Music oldMusic) {
        // The seek bar range comes from the argument's duration; onUpdate passes the current track
        // here.
        seekBar.setMax(oldMusic.getDuration());
        // Named so that onUpdate can cancel a still-pending scroll before it posts a full list
        // rebuild.
        postTask(new TaskManager.NamedTask("updateMusic") {
            @Override
            public void run() {
                pagerAdapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
                pagerAdapter.refreshControls();
            }
        }, true);
    }

    @Override
    public void onDataChanged(Object object) {
        super.onDataChanged(object);
        if (object instanceof IndexOffset) {
            onUpdate();
        } else if (object instanceof LockState) {
            // When isLocked() is true the pager is enabled and shows sibling pages; when it is
            // false both are turned off.
            swipeChangesSongs = ((LockState) object).isLocked();
            // Before initView has run the views do not exist yet, so only the field is updated.
            if (pager != null) {
                pager.setEnabled(swipeChangesSongs);
                pagerAdapter.setHasSiblings(swipeChangesSongs);
            }
        }
    }

    @Override
    public void onUpdate() {
        // Drops a queued single-track scroll, because the list rebuild below scrolls to the
        // current track itself.
        getTaskManager().cancel("updateMusic");
        postTask(new TaskManager.NamedTask("updateMusicList") {
            @Override
            public void run() {
                List<Music> dataList = new ArrayList<>();
                dataList.addAll(playing ? AudioController.getInstance().getPlayMode().getQueue() : AudioController.getInstance().getMusicList(true));
                // An empty source still gets one placeholder page from Music.createEmpty, so the
                // list handed to the adapter here is never empty.
                if (dataList.isEmpty()) {
                    dataList.add(Music.createEmpty());
                }
                pagerAdapter.setMusicList(dataList);
                pagerAdapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
                pagerAdapter.refreshControls();
                onPositionChanged(AudioController.getInstance().getPosition());
            }
        }, true);
        // Also resets the seek bar maximum and posts a fresh "updateMusic" task for the current
        // track.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }

    @Override
    public void onPageSelected(int position, boolean guess) {
        // Only a selection reported with guess set changes the track; other page selections are
        // ignored.
        if (guess) {
            // A selection of this kind also turns off looping in the adapter and stores the
            // sliding switch as false.
            if (pagerAdapter.isLoopEnabled()) {
                AppPreferences.getInstance().setSlidingSwitch(false);
                pagerAdapter.setLoopEnabled(false);
            }
            // The selected page's track is looked up in the full music list, getMusicList(true),
            // and its index is handed to setMusicList.
            List<Music> dataList = AudioController.getInstance().getMusicList(true);
            Music music = pagerAdapter.getMusic(position);
            AudioController.getInstance().setMusicList(null, MusicListUtil.indexOf(dataList, music));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View v) {
        // Only the "seekBar" tag is handled here, and returning true marks it as done; other tags
        // go to the base class.
        if ("seekBar".equals(tag)) {
            ((SeekBar) v).setProgressDrawable(DrawableUtil.createProgressDrawable(0x26FFFFFF, theme.getSecondaryColor(), 0));
            return true;
        }
        return super.applySkin(theme, tag, v);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        playPauseView.setSelected(playing);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_control_play_pause: {
                AudioController.getInstance().playOrPause();
                break;
            }

            case R.id.main_control_location: {
                // The queue list is reached through the controller's listeners: if no registered
                // listener is a QueueFragment, the click does nothing.
                QueueFragment queueFragment = (QueueFragment) ListUtil.find(AudioController.getInstance().getListeners(), QueueControlFragment::isQueueFragment);
                if (queueFragment != null) {
                    queueFragment.locateCurrent();
                }
                break;
            }
        }
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        super.applyTheme(theme);
        // Pager pages are refreshed after the base theme is applied, so their controls pick up the
        // new colours.
        pagerAdapter.refreshControls();
    }

    private static boolean isQueueFragment(MusicListener music) {
        return music instanceof QueueFragment;
    }

    public static QueueControlFragment newInstance() {
        return new QueueControlFragment();
    }
}
