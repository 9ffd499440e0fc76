/*
 * Edits the subtitle preferences kept in ThemeStore and opens the deleted videos screen. There is
 * no save step: each control writes its change to the store at once and posts a
 * SubtitleSettingEvent on the EventBus, so subscribers can pick up the new value. Every control is
 * first set from the stored value, and only then is its listener attached.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;

import org.greenrobot.eventbus.EventBus;

import media.video.music.musicplayer.R;
import subtitleevent.SubtitleSettingEvent;
import videoutil.ThemeStore;
import util.StatusBarUtil;

/** The video settings: how subtitles show (visible, size, colour), and the way to the deleted videos. */
public class VideoSettingsActivity extends VideoBaseActivity {
    /** The subtitle colours offered, in the order of the radio buttons: white, yellow, cyan. */
    private static final int[] COLORS = {0xffffffff, 0xffffeb3b, 0xff00e5ff};

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_settings;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        final ThemeStore store = ThemeStore.getInstance();
        CheckBox visible = rootView.findViewById(R.id.settings_subtitle_visible);
        visible.setChecked(store.isSubtitleVisible());
        visible.setOnCheckedChangeListener((b, checked) -> {
            store.setSubtitleVisible(checked);
            EventBus.getDefault().post(SubtitleSettingEvent.create());
        });
        final TextView sizeText = rootView.findViewById(R.id.settings_subtitle_size_value);
        SeekBar size = rootView.findViewById(R.id.settings_subtitle_size);
        // The bar covers sizes 12 to 36, and progress is the size minus 12. For example, a stored
        // size of 18 puts the thumb at 6, and dragging to 20 saves 32.
        size.setMax(24);
        size.setProgress(store.getSubtitleSize() - 12);
        sizeText.setText(getString(R.string.video_settings_subtitle_size, store.getSubtitleSize()));
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags write: the setProgress above can also reach this listener with
                // fromUser false, and that call must not store or post anything.
                if (fromUser) {
                    store.setSubtitleSize(progress + 12);
                    sizeText.setText(getString(R.string.video_settings_subtitle_size, progress + 12));
                    EventBus.getDefault().post(SubtitleSettingEvent.create());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        RadioGroup colors = rootView.findViewById(R.id.settings_subtitle_color);
        // Checks the button whose colour equals the stored one. The group's children must follow
        // the order of COLORS; if no colour matches, no button is checked.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == store.getSubtitleColor()) {
                ((RadioButton) colors.getChildAt(i)).setChecked(true);
            }
        }
        // Attached after the first check, so restoring the saved colour posts no event.
        colors.setOnCheckedChangeListener((group, id) -> {
            // Turns the checked id back into the child's position, which indexes COLORS.
            store.setSubtitleColor(COLORS[group.indexOfChild(group.findViewById(id))]);
            EventBus.getDefault().post(SubtitleSettingEvent.create());
        });
        rootView.findViewById(R.id.settings_deleted_videos).setOnClickListener(v ->
                startActivity(new android.content.Intent(this, ActivityRecoverVideo.class)));
    }
}
