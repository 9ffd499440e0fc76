/*
 * Shows the videos of one MediaSet, which start passes as the "videoSet" intent extra. initView
 * reads the set, sets the toolbar title, wires the search and more actions and turns off the
 * banner. On first creation it places a MediaListFragment and a VideoControllerFragment into their
 * containers. Which of the main control bar and the video controller is shown follows
 * onMediaDisplayChanged, which initView also calls once for the item currently playing.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;

import util.StatusBarUtil;

import java.io.File;

import media.video.music.musicplayer.R;

import fragment.VideoControllerFragment;
import fragment.MediaListFragment;

import display.MediaDisplayEvent;

import popup.menu.VideoMainMenu;

import player.PlayerManager;

public class FolderVideoActivity extends VideoBaseActivity implements View.OnClickListener {

    private MediaSet mediaSet;
    private View mainControlContainer;

    /**
     * The extra key must match the one initView reads; the set is put into the intent as a
     * Parcelable.
     */
    public static void start(Activity activity, MediaSet mediaSet) {
        Intent intent = new Intent(activity, FolderVideoActivity.class);
        intent.putExtra("videoSet", mediaSet);
        activity.startActivity(intent);
    }

    /**
     * Search opens SearchVideoActivity. More opens a VideoMainMenu for the current set, anchored
     * to the tapped view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_search) {
            AndroidUtil.start(this, SearchVideoActivity.class);
        } else if (v.getId() == R.id.menu_more) {
            VideoMainMenu mainMenu = new VideoMainMenu(this, mediaSet);
            mainMenu.show(v);
        }
    }

    @Subscribe public void onMediaDisplayChanged(MediaDisplayEvent event) {
        View controllerContainer = findViewById(R.id.video_controller_container);
        View mainContainer = findViewById(R.id.main_control_container);
        // Returns without change if the layout lacks either container.
        if (controllerContainer == null || mainContainer ==null) {
            return;
        }
        // state 3 shows the video controller, state 4 the main control bar, any other state hides both
        int state = event.getDisplayType().getValue();
        if (state == 3) {
            mainContainer.setVisibility(View.GONE);
            controllerContainer.setVisibility(View.VISIBLE);
        } else {
            mainContainer.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
            controllerContainer.setVisibility(View.GONE);
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void initView(View root, Bundle savedInstanceState) {
        // mediaSet stays null without an intent, and the title then falls back to the generic
        // videos string.
        if (getIntent() != null) {
            mediaSet = getIntent().getParcelableExtra("videoSet");
        }
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        if (mediaSet == null) {
            toolbar.setTitle(R.string.video_videos);
        } else {
            // For a set with id -6, only the last path segment of the name is shown, so
            // "/sdcard/Movies" becomes "Movies".
            toolbar.setTitle(mediaSet.getId() == -6 ? new File(mediaSet.getName()).getName() : mediaSet.getName());
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.video_menu_activity_folder_video);
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);

        BannerAdsContainer adsContainer = findViewById(R.id.main_adv_banner_layout);
        if (adsContainer != null) {
            adsContainer.setAdEnable(false);
        }
        mainControlContainer = findViewById(R.id.main_control_container);
        // On recreation the fragment manager restores the fragments itself, so replacing them
        // again would only create fresh instances.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, MediaListFragment.newInstance(mediaSet, false, -1), MediaListFragment.class.getSimpleName())
                    .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        // Syncs the containers with the item playing now, since no event may be posted until
        // playback changes.
        onMediaDisplayChanged(MediaDisplayEvent.of(PlayerManager.getInstance().getPlayingItem()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_folder_video;
    }
}
