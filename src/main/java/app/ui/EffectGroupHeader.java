/*
 * Inflates and wires the header row of the effect group list: an on/off select box, a volume seek
 * bar and a boost toggle, whose listeners write the user's changes to EqualizerManager and
 * VolumeBoostSettings. bind shows the current group's name and marks the box selected, except for
 * group id -1, which shows the default preset's name unselected. syncVolume pulls the stored
 * volume back into the bar whenever the user is not pressing it.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b7.EqualizerManager;
import c7.FeatureFlags;
import effect.EffectRepository;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import model.EffectGroupItem;
import d7.EffectGroupWrapper;

import theme.ThemeManager;

import util.StatusBarUtil;

import media.video.music.musicplayer.R;

import playback.control.VolumeBoostSettings;

public class EffectGroupHeader {
    private final View view;
    private final ActivityEffectGroup activity;
    private TextView nameView;
    private SelectBox selectBox;
    private SeekBar volumeSeek;

    public EffectGroupHeader(final ActivityEffectGroup activity, final RecyclerView recyclerView) {
        this.activity = activity;
        // The view is inflated against the RecyclerView for its layout params but is not attached
        // to it.
        this.view = activity.getLayoutInflater().inflate(R.layout.activity_effect_group_header, recyclerView, false);
        StatusBarUtil.fitStatusBar(this.view.findViewById(R.id.status_bar_space));
        this.nameView = this.view.findViewById(R.id.effect_group_name);
        this.selectBox = this.view.findViewById(R.id.effect_group_select);
        this.selectBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
                // The equalizer follows the box only when the user changed it.
                if (fromUser) {
                    EqualizerManager.getInstance().setEnabled(selected, true);
                }
            }
        });
        this.volumeSeek = this.view.findViewById(R.id.effect_group_volume_seek);
        this.volumeSeek.setMax(VolumeBoostSettings.getInstance().getMaxVolume());
        this.volumeSeek.setProgress(VolumeBoostSettings.getInstance().getVolume());
        this.volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the RecyclerView from taking over the gesture while the bar is dragged;
                // the lock is released when tracking stops.
                recyclerView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                recyclerView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes the user makes are written to the volume settings.
                if (fromUser) {
                    VolumeBoostSettings.getInstance().setVolume(progress);
                }
            }
        });
        View boostView = this.view.findViewById(R.id.effect_group_boost);
        if (!FeatureFlags.boostSupported) {
            // The boost button is hidden and takes no space when boost is
            // unsupported.
            boostView.setVisibility(View.GONE);
        } else {
            boostView.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
            boostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the button first and then passes its new state to the manager. Turning
                    // boost on with a stored level below 0.3 raises the level to 0.3: a stored 0.1
                    // becomes 0.3, while a stored 0.5 is kept.
                    view.setSelected(!view.isSelected());
                    EqualizerManager.getInstance().setVolumeBoostEnabled(view.isSelected(), true);
                    if (view.isSelected() && EqualizerManager.getInstance().getVolumeBoost() < 0.3f) {
                        EqualizerManager.getInstance().setVolumeBoost(0.3f, true);
                    }
                }
            });
        }
        TextView tip1 = this.view.findViewById(R.id.effect_group_tip_1);
        // Appends a separator after the tip text that comes from the layout.
        tip1.append(" : ");
        TextView tip2 = this.view.findViewById(R.id.effect_group_tip_2);
        tip2.append(" : ");
        ThemeManager.getInstance().applyTheme(this.view, activity);
    }

    public void bind(EffectGroupWrapper effectGroupWrapper) {
        EffectGroupItem group = effectGroupWrapper.getGroup();
        // For group id -1 the header shows the default preset's name and leaves both the name and
        // the box unselected.
        if (group.getId() == -1) {
            EffectGroupItem defaultGroup = EffectGroupItem.from(EffectRepository.getDefaultPreset(), true);
            this.nameView.setText(defaultGroup.getName(this.activity));
            this.nameView.setSelected(false);
            this.selectBox.setSelected(false);
            return;
        }
        this.nameView.setText(group.getName(this.activity));
        this.selectBox.setSelected(true);
        this.nameView.setSelected(true);
    }

    public View getView() {
        return this.view;
    }

    public void syncVolume() {
        // Skipped while the bar is pressed, so a refresh from outside cannot move the thumb under
        // the user's finger.
        if (this.volumeSeek.isPressed()) {
            return;
        }
        this.volumeSeek.setProgress(VolumeBoostSettings.getInstance().getVolume());
    }
}
