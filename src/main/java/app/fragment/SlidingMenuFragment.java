/*
 * Runs the side drawer menu: entries that open other screens, a play mode switch, the sleep
 * timer's remaining time, the equalizer preset name and a hidden-folders entry whose visibility
 * follows a stored setting. initView registers with SleepTimer and EventBus only after finding the
 * views those callbacks write into, and pushes their current values at once. onDestroyView removes
 * the drawer, SleepTimer and EventBus registrations before the base teardown. Equalizer updates
 * arrive both as EventBus events and as EffectGroupWrapper data, and both end in
 * onEqualizerChanged.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.model.ToggleState;
import app.music.util.AdHelper;
import app.music.util.AppPreferences;
import ui.dialogs.BaseMusicFragment;
import app.ui2.AppLifecycle;

import b7.EqualizerManager;
import b7.EqualizerPreset;

import queue.MusicState;
import playmode.PlayModeHelper;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.entity.Music;
import com.prisario.video.activity.VideoMainActivity;
import com.lb.library.AndroidUtil;

import d7.EffectGroupWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.StatusBarUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import giftwall.GiftWallManager;

import playback.control.AudioController;
import playback.control.MusicListUtil;
import playback.control.SleepTimer;

import org.greenrobot.eventbus.EventBus;

public class SlidingMenuFragment extends BaseMusicFragment implements View.OnClickListener, SleepTimer.SleepTimerListener,
        DrawerLayout.DrawerListener {
    private TextView sleepTimeText;
    private ImageView modeImage;
    private TextView modeText;
    private TextView equalizerText;
    private AppWallSidebarAnimLayout appWallLayout;

    /**
     * Copies the anchor's height onto the banner container, so it must be called after layout, as
     * initView does.
     */
    private static void matchBannerHeight(View v) {
        View bannerLayout = v.findViewById(R.id.banner_layout);
        View anchorView = v.findViewById(R.id.anchor);
        ViewGroup.LayoutParams bannerLayoutParams = bannerLayout.getLayoutParams();
        bannerLayoutParams.height = anchorView.getHeight();
        bannerLayout.setLayoutParams(bannerLayoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void onRefresh() {
        MusicState<Music> musicState = AudioController.getInstance().getPlayMode();
        // Icon and label are recomputed from the current play mode each time this runs.
        modeImage.setImageResource(PlayModeHelper.getModeIcon(musicState));
        modeText.setText(PlayModeHelper.getModeText(null, musicState));
    }

    @Override
    public void initView(View v, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(v.findViewById(R.id.status_bar_space));
        StatusBarUtil.fitStatusBar(v.findViewById(R.id.status_bar_space_2));
        // Deferred to the first layout, because the anchor has no measured height before then.
        ViewUtil.runOnLayout(v, () -> matchBannerHeight(v));
        appWallLayout = v.findViewById(R.id.appwall_layout);
        // The activity is cast to MainActivity, and the listener is added only when it has a
        // drawer layout; onDestroyView removes it the same way.
        DrawerLayout drawerLayout = ((MainActivity) this.activity).getDrawerLayout();
        if (drawerLayout != null) {
            drawerLayout.addDrawerListener(this);
        }
        v.findViewById(R.id.sliding_menu_video).setOnClickListener(this);
        v.findViewById(R.id.sliding_menu_scan).setOnClickListener(this);
        v.findViewById(R.id.sliding_menu_equalizer).setOnClickListener(this);
        v.findViewById(R.id.sliding_menu_mode).setOnClickListener(this);
        v.findViewById(R.id.sliding_menu_widget).setOnClickListener(this);
        v.findViewById(R.id.sliding_menu_theme).setOnClickListener(this);
        v.findViewById(R.id.sliding_menu_sleep).setOnClickListener(this);

        v.findViewById(R.id.slidingmenu_drive).setOnClickListener(this);
      v.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);
      v.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
      v.findViewById(R.id.slidingmenu_rate_for_us).setOnClickListener(this);
      v.findViewById(R.id.slidingmenu_giftwall).setOnClickListener(this);
      v.findViewById(R.id.slidingmenu_quit).setOnClickListener(this);
        sleepTimeText = v.findViewById(R.id.sliding_menu_sleep_surplus_time);
        modeImage = v.findViewById(R.id.sliding_menu_mode_image);
        modeText = v.findViewById(R.id.sliding_menu_mode_text);
        equalizerText = v.findViewById(R.id.sliding_menu_equalizer_text);

        // Registered after the text views are found, because the first call below writes into
        // sleepTimeText.
        SleepTimer.getInstance().addListener(this);
        onSleepTimerChanged(SleepTimer.getInstance().getMode(), SleepTimer.getInstance().getRemainingTime());

        onRefresh();
        // The preference defaults to true; onDataChanged shows the hidden-folders entry only when
        // the ToggleState is not enabled, so by default the entry is hidden.
        boolean showHiddenFolders = AppPreferences.getInstance().getBoolean("show_hidden_folders", true);
        this.onDataChanged(new ToggleState(showHiddenFolders));

        EventBus.getDefault().register(this);
        // A locally built change event fills the equalizer label at once; it is the same event
        // onDataChanged builds for EffectGroupWrapper data.
        onEqualizerChanged(new EqualizerPreset.Change(true, false, false, true));
    }

    @Override
    public void onDataChanged(Object object) {
        super.onDataChanged(object);
        if (object instanceof ToggleState) {
            // rootView is null before the view exists, and in that case the toggle has no effect.
            if (this.rootView != null) {
                View hiddenFoldersLayout = this.rootView.findViewById(R.id.slidingmenu_hidden_folders);
                ViewUtil.setVisible(hiddenFoldersLayout, !((ToggleState) object).isEnabled());
            }
        } else if (object instanceof EffectGroupWrapper) {
            onEqualizerChanged(new EqualizerPreset.Change(true, false, false, true));
        }
    }

    @Override
    public void onSleepTimerChanged(int mode, long time) {
        // Mode 0 shows the remaining time, mode 1 shows a stop or exit message chosen by the
        // after-timer preference (0 selects stop), and mode 2 clears the text; any other mode
        // leaves the text as it was.
        switch (mode) {
            case 0:
                sleepTimeText.setText(MusicListUtil.formatTime(time));
                break;
            case 1:
                sleepTimeText.setText(AppPreferences.getInstance().getAfterTimerOperation() == 0 ? R.string.sleep_end_stop : R.string.sleep_end_exit);
                break;
            case 2:
                sleepTimeText.setText("");
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Stops the app-wall animation whenever the drawer closes; the null check covers a layout
        // without that view.
        if (appWallLayout != null) {
            appWallLayout.stopAnimation();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sliding_menu_scan) {
            ScanMusicActivity.start(this.activity, true);
        } else if (id == R.id.sliding_menu_equalizer) {
           AndroidUtil.start(this.activity, ActivityEqualizer.class);
        } else if (id == R.id.sliding_menu_mode) {
          // Moves to the next mode in the order PlayModeHelper defines.
          AudioController.getInstance().setPlayMode(PlayModeHelper.getNextMode());
        } else if (id == R.id.sliding_menu_widget) {
            AndroidUtil.start(this.activity, ActivityWidget.class);
        } else if (id == R.id.sliding_menu_theme) {
            AndroidUtil.start(this.activity, ActivityTheme.class);
        } else if (id == R.id.sliding_menu_sleep) {
          AndroidUtil.start(this.activity, ActivitySleep.class);
         } else if (id == R.id.slidingmenu_drive) {
           ActivityDriveMode.start(this.activity);
         } else if (id == R.id.slidingmenu_hidden_folders) {
           ActivityHiddenFolders.start(this.activity);
         } else if (id == R.id.slidingmenu_setting) {
            Intent intent = new Intent(this.activity, SettingActivity.class);
           // Started from the activity with request code 21, so the result goes to the activity's
           // onActivityResult rather than to this fragment.
           this.activity.startActivityForResult(intent, 21);
         } else if (id == R.id.slidingmenu_rate_for_us) {
           AdHelper.initAdsSdk(this.activity);
         } else if (id == R.id.slidingmenu_giftwall) {
            GiftWallManager.getInstance().openGiftWall(getContext());
         } else if (id == R.id.sliding_menu_video) {
           AndroidUtil.start(this.activity, VideoMainActivity.class);
         } else if (id == R.id.slidingmenu_quit) {
           // The app exits only through the callback passed to showThemedAd.
           AdHelper.showThemedAd(this.activity, SlidingMenuFragment::onQuitConfirmed);
         }
    }

    private static void onQuitConfirmed() {
        new AppLifecycle().exitApp();
    }

    @Override
    public void onDestroyView() {
        // Undoes the EventBus, drawer and SleepTimer registrations from initView before the base
        // class tears the view down.
        EventBus.getDefault().unregister(this);
        DrawerLayout drawerLayout = ((MainActivity) this.activity).getDrawerLayout();
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }
        SleepTimer.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * 均衡器效果变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEqualizerChanged(EqualizerPreset.Change change) {
        // EventBus delivers this on the main thread, so the label can be written directly; changes
        // that touch neither the equalizer nor the preset leave it as is, and a disabled equalizer
        // shows an empty label.
        if (change.isEqualizerChanged() || change.isPresetChanged()) {
            if (EqualizerManager.getInstance().isEnabled()) {
                EqualizerPreset preset = EqualizerManager.getInstance().getPreset();
                equalizerText.setText(preset.getEffect().getName(this.activity));
            } else {
                equalizerText.setText("");
            }
        }
    }
}
