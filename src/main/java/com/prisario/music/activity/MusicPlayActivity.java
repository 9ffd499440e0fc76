package com.prisario.music.activity;

import visualizer.VisualizerManager;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog.MusicMenuDialog;
import app.fragment.FullLyricFragment;
import app.fragment.PlayLyricFragment;
import app.fragment.PlayMusicFragment2;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import selector.ButtonGroupSelector;

/**
 * The now-playing screen: the player page (PlayMusicFragment2) and the lyric page side by side,
 * switched by swiping or by the two tabs at the top. Swiping pauses while a child is dragged.
 */
public class MusicPlayActivity extends BaseActivity {
    private final ButtonGroupSelector playbackHost = new ButtonGroupSelector();
    private ViewPager2 pager;
    private boolean seeking;
    private boolean childTouching;
    private boolean swipeEnabled = true;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, MusicPlayActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.music_play_back).setOnClickListener(v -> onBackPressed());
        // the song menu of the playing song, with the volume bar
        rootView.findViewById(R.id.music_play_more).setOnClickListener(v ->
                MusicMenuDialog.newInstance(AudioController.getInstance().getCurrentMusic()).show(getSupportFragmentManager(), null));
        pager = rootView.findViewById(R.id.music_play_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return position == 0 ? PlayMusicFragment2.newInstance() : new PlayLyricFragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        playbackHost.bind(rootView, R.id.music_play_tab_song, R.id.music_play_tab_lyric);
        playbackHost.setSelection(0);
        playbackHost.setOnSelectListener((view, index) -> {
            pager.setCurrentItem(index);
            return true;
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                playbackHost.setSelection(position);
            }
        });
    }

    /** The selector of the screen's pages (player, lyric). */
    public ButtonGroupSelector getPlaybackHost() {
        return playbackHost;
    }

    /** A page finished building its views: swiping follows the current state again. */
    public void notifyFragmentReady() {
        updateSwipe();
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
        updateSwipe();
    }

    public void setChildTouching(boolean childTouching) {
        this.childTouching = childTouching;
        updateSwipe();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        updateSwipe();
    }

    /** The lyric tab is marked while the song has lyrics. */
    public void setLyricShown(boolean lyricShown) {
        findViewById(R.id.music_play_tab_lyric).setActivated(lyricShown);
    }

    /** The lyrics full screen over the player; its back button closes it. */
    public void toggleLyricPanel() {
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, FullLyricFragment.newInstance()).addToBackStack(null).commit();
    }

    /** The visualizer reads the output through Visualizer, which needs the record permission. */
    public void prepareVisualizer() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the capture starts once RECORD_AUDIO is granted
        VisualizerManager.update();
    }

    private void updateSwipe() {
        if (pager != null) {
            pager.setUserInputEnabled(swipeEnabled && !seeking && !childTouching);
        }
    }
}
