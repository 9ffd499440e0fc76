/*
 * Drives the compact playback bar: a looping pager of song pages, a play/pause button, a progress
 * bar and a button that opens the queue screen. Whether the pager shows the play-mode queue or the
 * music list is read from `AudioController` at setup, and `onRefresh` re-reads it. Work runs as
 * named tasks: `onUpdate` rebuilds the page list in "updateMusicList" and `onMusicChanged` scrolls
 * to the current song in "updateMusic", so `onUpdate` can cancel a pending scroll first. A user
 * swipe to another page makes that song current in `AudioController`.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import app.model.IndexOffset;
import app.model.LockState;
import app.music.util.AppPreferences;
import app.theme.DownloadableTheme;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;
import task.TaskManager;
import theme.ColorTheme;
import util.DensityUtil;
import util.DrawableUtil;
import playback.control.AudioController;
import playback.control.MusicListUtil;
import ui.adapter.ControlPagerAdapter;
import ui.dialogs.BaseMusicFragment;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class MainControlFragment2 extends BaseMusicFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {
    private SeekBar progressBar;
    private ImageView playPauseButton;
    private LoopViewPager pager;

    private ControlPagerAdapter controlAdapter;
    /**
     * Caches the queue-mode flag so that `onRefresh` rebuilds the list only when the play mode
     * switches between queue and list.
     */
    private boolean useQueue;
    /**
     * Starts from the "swipe_change_songs" preference (default true) and later follows `LockState`
     * events; it enables paging on the pager.
     */
    private boolean swipeEnabled;

    public static MainControlFragment2 newInstance() {
        MainControlFragment2 fragment = new MainControlFragment2();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    @Override
    public void initView(View contentView, LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        swipeEnabled = AppPreferences.getInstance().getBoolean("swipe_change_songs", true);
        useQueue = AudioController.getInstance().getPlayMode().isQueueMode();
        pager = contentView.findViewById(R.id.main_control_pager);
        controlAdapter = new ControlPagerAdapter(inflater, 0);
        pager.setAdapter(controlAdapter);
        pager.addOnPageChangeListener(this);
        pager.setEnabled(swipeEnabled);

        contentView.findViewById(R.id.main_next).setOnClickListener(this);
        playPauseButton = contentView.findViewById(R.id.main_play_pause);
        playPauseButton.setOnClickListener(this);
        progressBar = contentView.findViewById(R.id.main_music_progress);

        // Brings the play button, the song list and the progress bar in line with the player state
        // at the moment the view is built.
        onPlayingChanged(AudioController.getInstance().isPlaying());
        onUpdate();
    }

    @Override
    public void onDataChanged(Object object) {
        super.onDataChanged(object);
        if (object instanceof IndexOffset) {
            onUpdate();
        } else if (object instanceof LockState) {
            // The swipe flag is set from `isLocked()`, and the same value tells the adapter
            // whether it has sibling pages.
            swipeEnabled = ((LockState) object).isLocked();
            // The pager is null until `initView` has run, so a lock event that arrives earlier
            // only updates the flag.
            if (pager != null) {
                pager.setEnabled(swipeEnabled);
                controlAdapter.setHasSiblings(swipeEnabled);
            }
        }
    }

    @Override
    public void onRefresh() {
        boolean queueMode = AudioController.getInstance().getPlayMode().isQueueMode();
        if (useQueue != queueMode) {
            useQueue = queueMode;
            onUpdate();
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // Progress uses the same units as getDuration; onPositionChanged fills it from getPosition.
        progressBar.setMax(music.getDuration());
        // Named "updateMusic" so that `onUpdate` can cancel a scroll that has not yet run when it
        // is about to replace the list.
        postTask(new TaskManager.NamedTask("updateMusic") {
            @Override
            public void run() {
                controlAdapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
                controlAdapter.refreshControls();
            }
        }, true);
    }

    @Override
    public void onUpdate() {
        // Drops a pending scroll that was queued for the old list; the list task below scrolls the
        // adapter itself after swapping the data.
        getTaskManager().cancel("updateMusic");
        postTask(new TaskManager.NamedTask("updateMusicList") {
            @Override
            public void run() {
                // Copies into a new list. If both sources are empty, one empty `Music` placeholder
                // is added, so the adapter always has at least one page.
                List<Music> musicList = new ArrayList<>();
                musicList.addAll(useQueue ? AudioController.getInstance().getPlayMode().getQueue() : AudioController.getInstance().getMusicList(true));
                if (musicList.isEmpty()) {
                    musicList.add(Music.createEmpty());
                }
                controlAdapter.setMusicList(musicList);
                controlAdapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
                controlAdapter.refreshControls();
                // Re-applies the playback position after the rebuild, so the progress bar matches
                // the list just shown.
                onPositionChanged(AudioController.getInstance().getPosition());
            }
        }, true);
        // Also sets the progress maximum for the current song and queues another scroll after the
        // list task.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());

    }

    @Override
    public void onPositionChanged(int position) {
        progressBar.setProgress(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Only swipes made by the user change the current song; page changes made by
        // `scrollToMusic` are ignored, so they do not trigger another change.
        if (fromUser) {
            // The first user swipe turns looping off, both in the adapter and in the stored
            // sliding-switch preference.
            if (controlAdapter.isLoopEnabled()) {
                AppPreferences.getInstance().setSlidingSwitch(false);
                controlAdapter.setLoopEnabled(false);
            }
            // The swiped song is looked up in `getMusicList(true)`, even in queue mode, and that
            // index is passed to `setMusicList`.
            int index = MusicListUtil.indexOf(AudioController.getInstance().getMusicList(true), controlAdapter.getMusic(position));
            AudioController.getInstance().setMusicList(null, index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPlayingChanged(boolean playing) {
        playPauseButton.setSelected(playing);
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object key, View view) {
        // Each key known here is handled and returns true; any other key is passed to the base
        // class.
        if ("controlBackgroundColor".equals(key)) {
            view.setBackgroundColor(((DownloadableTheme) colorTheme).getShadowColor());
            return true;
        } else if ("imageButtonTheme".equals(key)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf((colorTheme.getDefaultColorValue())));
            }
            return true;
        } else if ("controlProgressBar".equals(key)) {
            if (view instanceof SeekBar) {
                // An 8 dp corner radius is converted to pixels for the rounded progress drawable.
                int radiusPx = DensityUtil.dp2px(activity, 8);
                ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(0x33ffffff, colorTheme.getDefaultColorValue(), radiusPx));
            }
            return true;
        }
        return super.applySkin(colorTheme, key, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_play_pause:
                AudioController.getInstance().playOrPause();
                break;
            // The button with the `main_next` id opens the queue screen rather than skipping a
            // track.
            case R.id.main_next:
                ActivityMusicQueue.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs the progress maximum, the pager page and the progress value after the fragment
        // resumes.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onPositionChanged(AudioController.getInstance().getPosition());
    }

    @Override
    public void applyTheme(ColorTheme colorTheme) {
        super.applyTheme(colorTheme);
        // Null before `initView`, in which case only the base class applies the theme.
        if (controlAdapter != null) {
            controlAdapter.updateTheme(colorTheme);
        }
    }

}
