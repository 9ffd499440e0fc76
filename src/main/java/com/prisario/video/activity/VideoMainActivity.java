/*
 * The main video screen hosts the video list and a video controller, and requests permission group
 * 2 before scanning media. initView picks the list fragment by the stored style and opens any
 * video path or shared video in the launch intent. It then requests permission group 2 with code
 * 12300. A grant refreshes the tip view and starts a scan. A refusal leads to a settings dialog,
 * and coming back from it without the permission closes the screen. EventBus subscriptions swap
 * the list when the style changes and switch the containers when the display type changes.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import base.BaseFragment;

import cache.CacheCleaner;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.VideoVisualPermissionTipView;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.SettingsDialog;

import display.MediaDisplayEvent;

import org.greenrobot.eventbus.Subscribe;

import fragment.MediaListFragment;
import fragment.VideoControllerFragment;
import fragment.VideoListFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import media.video.music.musicplayer.R;

import menu.MoreMenuFragment;

import permission.PermissionManager;
import permission.PermissionRequest;
import permission.PermissionUtil;

import player.PlayerManager;

import scanner.MediaScanner;

import share.SharedVideoHandler;

import app.util.ValueHolder;

import theme.ColorTheme;

import util.DebugConfig;
import util.StatusBarUtil;

import video.hide.ShareIntentUtil;
import videoutil.ThemeStore;

public class VideoMainActivity extends VideoBaseActivity implements View.OnClickListener {
    /**
     * Counts live instances. It goes up in initView and down in onDestroy.
     */
    private static final AtomicInteger activeInstances = new AtomicInteger(0);
    public static String currentVideoPath;
    private VideoVisualPermissionTipView permissionTipView;
    private Toolbar toolbar;
    private View controlContainer;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (PermissionUtil.hasPermission(this, 2)) {
            this.onPermissionGranted();
        } else {
            onPermissionDenied(requestCode, perms);
        }
    }

    private void onPermissionGranted() {
        if (DebugConfig.enabled) {
            Log.e("jmiller", "executeAfterPermissionSucceed :1111");
        }
        permissionTipView.refresh();
        MediaScanner.getInstance().scan();
    }

    /**
     * Replaces whatever is in main_container under the fragment's simple class name. With the back
     * stack flag set, back returns to the previous fragment.
     */
    @Override
    public void showFragment(BaseFragment fragment, boolean isBackstack, boolean with_anim) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (with_anim) {
            fragmentTransaction.setCustomAnimations(R.anim.video_right_in, R.anim.video_left_out, R.anim.video_left_in, R.anim.video_right_out);
        }
        fragmentTransaction.replace(R.id.main_container, fragment, fragment.getClass().getSimpleName());
        if (isBackstack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Unless forced, the fragment on screen is mapped to a style code (VideoListFragment 7,
     * MediaListFragment 4, anything else 3). A match returns early, so style 4 while a
     * MediaListFragment is showing does nothing.
     */
    public void showStyle(int style, boolean force) {
        if (!force) {
            Fragment f = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
            // Skip when the shown fragment already matches the requested style
            if (f != null && ((f instanceof VideoListFragment) ? 7 : (f instanceof MediaListFragment) ? 4 : 3) == style) {
                return;
            }
        }

        // Only style 4 builds a MediaListFragment with no set. Every other value builds a
        // VideoListFragment.
        BaseFragment fragment = style == 4 ? MediaListFragment.newInstance(null, false, -1) : VideoListFragment.newInstance();
        this.showFragment(fragment, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Counted here and uncounted in onDestroy, after super.
        activeInstances.incrementAndGet();
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));

        permissionTipView = (VideoVisualPermissionTipView) rootView.findViewById(R.id.video_visual_permission_tip_view);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.video_videos);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.video_menu_activity_main);
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
        BannerAdsContainer adsContainer = findViewById(R.id.main_adv_banner_layout);
        if (adsContainer != null) {
            adsContainer.setAdEnable(false);
        }
        // Forced, so the stored style is always applied on creation.
        this.showStyle(ThemeStore.getInstance().getVideoStyle(), true);
        controlContainer = findViewById(R.id.main_control_container);
        // On recreation the fragment manager restores the controller itself, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName()).commitAllowingStateLoss();
        }

        final Intent intent = this.getIntent();
        if (intent != null) {
            String videoPath = intent.getStringExtra("videoPath");
            // A direct path takes priority. A share intent is handled only when it is a share
            // action that carries video data.
            if (videoPath != null) {
                ShareIntentUtil.openVideo(this, videoPath);
            } else if (ShareIntentUtil.isShareAction(intent) && ShareIntentUtil.hasVideoData(intent)) {
                SharedVideoHandler.handle(this);
            }
            // With the extra removed, a later read of this same intent finds no path to open
            // again.
            intent.removeExtra("videoPath");
            ShareIntentUtil.markHandled(intent, false);
            ShareIntentUtil.markConsumed(intent, false);
        }
        // Sets the container visibility for whatever is already playing before any event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.of(PlayerManager.getInstance().getPlayingItem()));
        if (!PermissionUtil.hasPermission(this, 2)) {
            String[] perms = PermissionUtil.getPermissions(2);
            // The request code 12300 here is the one the settings dialog reuses and
            // onActivityResult checks.
            PermissionRequest request = new PermissionRequest.Builder(this, 12300, perms).setRationale(ShareIntentUtil.buildRationale(this, false)).build();
            PermissionManager.request(request);
        } else {
            onPermissionGranted();
        }
    }


    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Checked again, since a grant that has already happened goes straight to the scan.
        if (!PermissionUtil.hasPermission(this, 2)) {
            new SettingsDialog.Builder(this).setRationale(ShareIntentUtil.buildRationale(this, true)).setRequestCode(12300).build().show();
        } else {
            this.onPermissionGranted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from settings with the permission starts the scan. Without it the screen
        // closes.
        if (requestCode == 12300) {
            if (PermissionUtil.hasPermission(this, 2)) {
                onPermissionGranted();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_search) {
            AndroidUtil.start(this, SearchVideoActivity.class);
        } else if (v.getId() == R.id.menu_more) {
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.main_container);
            // The popup is shown only when the fragment in main_container is a MoreMenuFragment.
            if (fragment != null && fragment instanceof MoreMenuFragment) {
                ((MoreMenuFragment) fragment).showMenu(v);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cached data is cleaned on exit unless playback continues in the background.
        if (!PlayerManager.getInstance().isBackgroundPlayback()) {
            new CacheCleaner().clean();
        }
        super.onDestroy();
        activeInstances.decrementAndGet();
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent display) {
        // Type 3 shows only the video controller, type 4 only the main control bar, and any other
        // type hides both.
        int displayType = display.getDisplayType().getValue();
        if (displayType != 3) {
            if (displayType != 4) {
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
            } else {
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.video_controller_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_control_container).setVisibility(View.GONE);
            findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip view reacts to the request code of each permission result.
        permissionTipView.onPermissionResult(requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null-checked because the view is assigned only in initView.
        if (permissionTipView != null) {
            permissionTipView.refresh();
        }
    }

    @Subscribe
    public void onVideoStyleChanged(ValueHolder integerHolder) {
        // Not forced, so an event with the style already on screen leaves the fragment in place.
        this.showStyle(integerHolder.getValue(), false);
    }

    @Override
    public void onThemeChanged(ColorTheme theme) {
        super.onThemeChanged(theme);
        permissionTipView.applyTheme(theme);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles set before initView assigns the toolbar are dropped.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_main;
    }
}
