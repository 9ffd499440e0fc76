/*
 * Equalizer screen whose controls write into the EqualizerManager and VolumeBoostSettings
 * singletons. The controls are the master switch, band seek bars in a horizontal list, bass and
 * virtualizer knobs, a reverb picker, volume and boost sliders, and left and right balance knobs.
 * Changes come back as EventBus EqualizerPreset.Change events, which onEqualizerChanged turns into
 * icon, tint and enabled state. Volume changes made elsewhere come back through
 * updateVolumeProgress. initView copies the current values into every control and paints the
 * effect area once. It then registers with EventBus and VolumeBoostSettings, and onDestroy
 * unregisters both. While a knob or slider is being dragged, the parent scroll view is told not to
 * intercept touches. SelectBoxTouchHelper gets the first look at every touch event.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b7.EffectPopup;
import b7.EqualizerDialogs;
import b7.EqualizerManager;
import b7.EqualizerPreset;
import b7.EqualizerUtils;

import c7.FeatureFlags;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import app.popup.BasePopup;

import org.greenrobot.eventbus.Subscribe;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import app.ui.EffectDrawables;
import app.ui.SelectBoxTouchHelper;

import pa.HandlerUtil;

import ui.adapter.EqualizerSeekBarAdapter;

import org.greenrobot.eventbus.EventBus;

import app.music.util.AdHelper;

import playback.control.VolumeBoostSettings;

public class ActivityEqualizer extends BaseActivity implements RotateStepBar.OnRotateChangedListener,
        SelectBox.OnSelectChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        VolumeBoostSettings.VolumeListener {
    private NestedScrollView scrollView;
    private SelectBox toggleSwitch;
    private View effectBgView;
    private ImageView effectIcon;
    private TextView effectName;
    private RecyclerView recyclerView;
    private EqualizerSeekBarAdapter equalizerAdapter;
    private TextView reverbText;
    private RotateStepBar bassRotateBar;
    private RotateStepBar virtualRotateBar;
    private SelectBox bassBox;
    private SelectBox virtualBox;
    private SelectBox volumeBoostBox;
    private SeekBar volumeSeekBar;
    private SeekBar volumeBoostSeekBar;
    private SelectBox balanceBox;
    private RotateStepBar leftRotateBar;
    private RotateStepBar rightRotateBar;
    /**
     * Set up near the end of initView around toggleSwitch. dispatchTouchEvent uses it for every
     * event, so a touch arriving before initView finishes would find it null.
     */
    private SelectBoxTouchHelper touchHelper;

    private void setScrollInterceptDisabled(boolean disabled) {
        // When true, the vertical scroll view stops taking over a touch that began on a control,
        // so a drag keeps adjusting the control instead of scrolling the page.
        scrollView.requestDisallowInterceptTouchEvent(disabled);
    }

    // Used to keep the effect icon enabled while the rest of the effect area is toggled.
    private boolean isEffectBgView(View view) {
        return view == effectIcon;
    }

    @Override
    public void onRotateChanged(RotateStepBar rotateStepBar, final int progress) {
        // The write to EqualizerManager is not made at once. It is posted under a fixed key to run
        // 100 ms later, using the progress captured at call time.
        HandlerUtil.postDelayed("onRotateChange", new Runnable() {
            @Override
            public void run() {
                // The knob position becomes a fraction of its max, so 30 of 100 gives 0.3. Knobs
                // are told apart by identity, and a knob that matches none of them is ignored.
                final float value = ((float) progress) / rotateStepBar.getMax();
                if (rotateStepBar == bassRotateBar) {
                    EqualizerManager.getInstance().setBassStrength(value, true);
                } else if (rotateStepBar == virtualRotateBar) {
                    EqualizerManager.getInstance().setVirtualizerStrength(value, true);
                } else if (rotateStepBar == leftRotateBar) {
                    EqualizerManager.getInstance().setLeftBalance(value);
                } else if (rotateStepBar == rightRotateBar) {
                    EqualizerManager.getInstance().setRightBalance(value);
                }
            }
        }, 100);
    }


    @Override
    public void onRotateTouched(RotateStepBar rotateStepBar, boolean enable) {
        // enable is true while the knob is held and false on release, so page scrolling is blocked
        // only during the drag.
        setScrollInterceptDisabled(enable);
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean isManual, boolean isSelect) {
        // Each box always enables or disables its dependent controls. Only changes marked isManual
        // are written back to EqualizerManager, so setting a box from stored state does not write
        // that state again.
        if (toggleSwitch == selectBox) {
            if (isManual)
                EqualizerManager.getInstance().setEnabled(isSelect, true);
        } else if (volumeBoostBox == selectBox) {
            volumeBoostSeekBar.setEnabled(isSelect);
            if (isManual)
                EqualizerManager.getInstance().setVolumeBoostEnabled(isSelect, true);
        } else if (balanceBox == selectBox) {
            leftRotateBar.setEnabled(isSelect);
            rightRotateBar.setEnabled(isSelect);
            findViewById(R.id.equalizer_left_text).setEnabled(isSelect);
            findViewById(R.id.equalizer_right_text).setEnabled(isSelect);
            if (isManual)
                EqualizerManager.getInstance().setBalanceEnabled(isSelect, true);
        } else if (bassBox == selectBox) {
            bassRotateBar.setEnabled(isSelect);
            findViewById(R.id.equalizer_bass_text).setEnabled(isSelect);
            if (isManual)
                EqualizerManager.getInstance().setBassEnabled(isSelect, true);
        } else if (virtualBox == selectBox) {
            virtualRotateBar.setEnabled(isSelect);
            findViewById(R.id.equalizer_virtual_text).setEnabled(isSelect);
            if (isManual)
                EqualizerManager.getInstance().setVirtualizerEnabled(isSelect, true);
        }
    }

    public void updateReverbText(int reverbIndex) {
        String[] reverbNames = getResources().getStringArray(R.array.equalizer_free_verb);
        // reverbIndex must be a valid index into the equalizer_free_verb string array, or the
        // lookup throws ArrayIndexOutOfBoundsException.
        reverbText.setText(reverbNames[reverbIndex]);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releases the touch lock on both the band list and the outer scroll view, which
        // onStartTrackingTouch set.
        recyclerView.requestDisallowInterceptTouchEvent(false);
        setScrollInterceptDisabled(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both parents are locked, so neither the horizontal band list nor the vertical page
        // scrolls while a slider thumb is dragged.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        setScrollInterceptDisabled(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written back. Progress set from code, as in updateVolumeProgress or
        // initView, changes nothing in the audio state.
        if (fromUser) {
            float value = ((float) progress) / seekBar.getMax();
            if (seekBar == volumeSeekBar) {
                // The fraction is scaled to the volume range and rounded: 50 of 100 with a max
                // volume of 15 gives 7.5, which rounds to 8.
                VolumeBoostSettings.getInstance().setVolume(Math.round(value * VolumeBoostSettings.getInstance().getMaxVolume()));
            } else if (seekBar == volumeBoostSeekBar) {
                EqualizerManager.getInstance().setVolumeBoost(value, true);
            } else {
                // Any other slider is a band bar from the adapter, and its tag holds the band
                // index. A missing tag would fail when the null is unboxed to int. The fraction
                // goes through EqualizerUtils.toBandLevel before it reaches the preset.
                int index = (int) seekBar.getTag(R.id.seek_bar_index);
                EqualizerManager.getInstance().getPreset().setBandLevel(index, EqualizerUtils.toBandLevel(value));
            }
        }
    }

    @Override
    public void updateVolumeProgress() {
        // Skipped while the user holds the thumb, so an outside volume change does not move it
        // mid-drag. The volume as a share of its maximum is scaled by max, so 0.4 of 100 gives 40.
        if (!volumeSeekBar.isPressed())
            volumeSeekBar.setProgress((int) (VolumeBoostSettings.getInstance().getVolume() / (float) VolumeBoostSettings.getInstance().getMaxVolume() * volumeSeekBar.getMax()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the helper consumes an event, neither the views nor the base dispatch see it.
        if (touchHelper.handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        BasePopup<?> popup;
        // The background and the icon both open EffectPopup anchored at effectBgView. Reverb opens
        // a dialog, and any other id does nothing.
        if (id == R.id.equalizer_effect_bg) {
            popup = new EffectPopup(this);
        } else if (id == R.id.equalizer_effect_icon) {
            // Preset index 0 is the case where onEqualizerChanged shows the save icon, so tapping
            // the icon opens the save dialog instead of the popup.
            if (EqualizerManager.getInstance().getPreset().getIndex() == 0) {
                EqualizerDialogs.showSavePreset(this);
                return;
            }
            popup = new EffectPopup(this);
        } else if (id == R.id.equalizer_reverb_layout) {
            EqualizerDialogs.showReverbDialog(this, new EqualizerDialogs.OnReverbSelectListener() {
                @Override
                public void onReverbSelected(int reverb) {
                    // The reverb label changes only when the dialog reports a choice.
                    updateReverbText(reverb);
                }
            });
            return;
        } else {
            return;
        }
        popup.show(effectBgView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from both sources that initView registered, so events stop reaching this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        VolumeBoostSettings.getInstance().removeListener(this);
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerPreset.Change event) {
        EqualizerPreset effect = EqualizerManager.getInstance().getPreset();
        // The three flags are checked on their own, so one event can update the preset icon, the
        // enabled state and the band animation together.
        if (event.isPresetChanged()) {
            effectName.setText(effect.getEffect().getName(this));
            // The tint is reset to white first, and each branch below overrides it only when
            // needed.
            effectIcon.setColorFilter(0xFFFFFFFF);
            // The preset index is shifted down by one to index ICONS: preset 1 uses ICONS[0].
            // Preset 0 gives -1 and the save icon, tinted with the theme colour when enabled. Any
            // index past the end of ICONS gets the generic defined icon.
            int index = effect.getIndex() - 1;
            if (index >= 0 && index < EffectPopup.ICONS.length) {
                effectIcon.setImageResource(EffectPopup.ICONS[index]);
                if (!EqualizerManager.getInstance().isEnabled()) {
                    effectIcon.setColorFilter(0xFF818A94);
                }
            } else {
                if (index != -1) {
                    effectIcon.setImageResource(R.drawable.vector_effect_defined);
                } else {
                    effectIcon.setImageResource(R.drawable.vector_equalizer_save);
                    effectIcon.setColorFilter(EqualizerManager.getInstance().isEnabled() ? ThemeManager.getInstance().getCurrentTheme().getColor() : 0xFF818A94);
                }
            }
        }
        // This runs after the preset block, so when both flags are set these tint rules win.
        // Disabled uses the disable colour, preset 0 uses the theme colour and all other presets
        // use white.
        if (event.isEnabledChanged()) {
            boolean enabled = EqualizerManager.getInstance().isEnabled();
            equalizerAdapter.setSeekBarsEnabled(enabled);
            toggleSwitch.setSelected(enabled);
            if (!enabled) {
                effectIcon.setColorFilter(getResources().getColor(R.color.equalizer_disable_color));
            } else if (EqualizerManager.getInstance().getPreset().getIndex() == 0) {
                effectIcon.setColorFilter(ThemeManager.getInstance().getCurrentTheme().getColor());
            } else {
                effectIcon.setColorFilter(0xFFFFFFFF);
            }
            ViewUtil.setViewEnabled(effectBgView, enabled);
            // Passes isEffectBgView as the exception check for the effect background subtree.
            ViewUtil.setViewEnabledExcept(findViewById(R.id.equalizer_effect_bg), enabled, this::isEffectBgView);
            ViewUtil.setViewEnabled(findViewById(R.id.equalizer_seek_parent), enabled);
        }
        if (event.isEffectsChanged()) {
            if (equalizerAdapter != null) {
                // The adapter is null-checked before its band animation is reset.
                equalizerAdapter.resetAnimation();
            }
        }
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        // super.applyTheme is not called. The theme is applied to rootView through this listener,
        // which gives "reverbBackground" a gradient and hands every other state to
        // EffectDrawables.bindEffectView.
        ThemeManager.getInstance().applyTheme(rootView, new NativeAdListener() {

            @Override
            public boolean applySkin(ColorTheme theme, Object state, View view) {
                if ("reverbBackground".equals(state)) {
                    ViewUtil.setBackground(view, DrawableUtil.createGradientBackground(0x0AFFFFFF, 0x1CFFFFFF));
                    return true;
                } else {
                    return EffectDrawables.bindEffectView(ActivityEqualizer.this, state, view);
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_equalizer);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_equalizer_type) {
                    // After the reset dialog reports a mode change, the band count is read again
                    // and the adapter is resized to it.
                    EqualizerDialogs.showResetDialog(ActivityEqualizer.this, new EqualizerDialogs.OnModeChangeListener() {
                        @Override
                        public void onModeChanged() {
                            applyMode();
                        }
                    });
                }
                return true;
            }

            private void applyMode() {
                equalizerAdapter.setCount(EqualizerUtils.getBandCount());
            }

        });
        // The mode menu item is made visible only when this feature flag is on. Otherwise it keeps
        // the visibility given by the menu resource.
        if (FeatureFlags.isEnabled(1)) {
            toolbar.getMenu().findItem(R.id.menu_equalizer_type).setVisible(true);
        }

        scrollView = (NestedScrollView) findViewById(R.id.equalizer_scroll_view);
        toggleSwitch = (SelectBox) findViewById(R.id.equalizer_toggle_switch);
        bassBox = (SelectBox) findViewById(R.id.equalizer_bass_box);
        virtualBox = (SelectBox) findViewById(R.id.equalizer_virtual_box);
        toggleSwitch.setOnSelectChangedListener(this);
        bassBox.setOnSelectChangedListener(this);
        virtualBox.setOnSelectChangedListener(this);

        effectBgView = findViewById(R.id.equalizer_effect_bg);
        effectBgView.setOnClickListener(this);
        effectIcon = (ImageView) findViewById(R.id.equalizer_effect_icon);
        effectIcon.setOnClickListener(this);

        effectName = (TextView) findViewById(R.id.equalizer_effect_name);

        recyclerView = (RecyclerView) findViewById(R.id.equalizer_recycler);
        equalizerAdapter = new EqualizerSeekBarAdapter(this, getLayoutInflater());
        // The adapter creates one seek bar per band and reports drags to this activity, starting
        // enabled to match the master switch.
        equalizerAdapter.setCount(EqualizerUtils.getBandCount());
        equalizerAdapter.setSeekListener(this);
        equalizerAdapter.setSeekBarsEnabled(EqualizerManager.getInstance().isEnabled());
        SmoothLinearLayoutManager manager = new SmoothLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(equalizerAdapter);
        // attachTo is called after the manager and adapter are set on the list.
        manager.attachTo(recyclerView);

        reverbText = (TextView) findViewById(R.id.equalizer_reverb);
        findViewById(R.id.equalizer_reverb_layout).setOnClickListener(this);
        updateReverbText(EqualizerManager.getInstance().getReverbIndex());
        bassRotateBar = (RotateStepBar) findViewById(R.id.equalizer_bass_rotate);
        bassRotateBar.setOnRotateChangedListener(this);
        virtualRotateBar = (RotateStepBar) findViewById(R.id.equalizer_virtual_rotate);
        virtualRotateBar.setOnRotateChangedListener(this);
        // Strengths are stored as fractions and scaled by the knob max, then truncated: 0.25 with
        // a max of 100 gives 25.
        bassRotateBar.setProgress((int) (EqualizerManager.getInstance().getBassStrength() * bassRotateBar.getMax()));
        virtualRotateBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizerStrength() * virtualRotateBar.getMax()));

        volumeBoostBox = (SelectBox) findViewById(R.id.equalizer_volume_boost_box);
        volumeBoostSeekBar = (SeekBar) findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostBox.setOnSelectChangedListener(this);
        volumeBoostSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar = (SeekBar) findViewById(R.id.equalizer_volume_progress);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostBox.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
        // Uses the same volume-to-progress conversion as updateVolumeProgress.
        volumeSeekBar.setProgress((int) (VolumeBoostSettings.getInstance().getVolume() / (float) VolumeBoostSettings.getInstance().getMaxVolume() * volumeSeekBar.getMax()));
        volumeBoostSeekBar.setProgress((int) (EqualizerManager.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));

        balanceBox = (SelectBox) findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        leftRotateBar = (RotateStepBar) findViewById(R.id.equalizer_left_rotate);
        leftRotateBar.setOnRotateChangedListener(this);
        rightRotateBar = (RotateStepBar) findViewById(R.id.equalizer_right_rotate);
        rightRotateBar.setOnRotateChangedListener(this);
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
        leftRotateBar.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftRotateBar.getMax()));
        rightRotateBar.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightRotateBar.getMax()));

        // Touches on the band list and the effect background are handed to the helper together
        // with the master switch, through dispatchTouchEvent.
        touchHelper = new SelectBoxTouchHelper(this);
        touchHelper.setSelectBox(toggleSwitch);
        touchHelper.addTriggerViews(recyclerView, effectBgView);

        bassBox.setSelected(EqualizerManager.getInstance().isBassEnabled());
        virtualBox.setSelected(EqualizerManager.getInstance().isVirtualizerEnabled());
        // Runs the event handler once with an event built here, so the effect icon, tint and
        // enabled state match EqualizerManager before any bus event arrives.
        onEqualizerChanged(new EqualizerPreset.Change(true, true, false, true));

        // Registered only after every view it touches has been found, because onEqualizerChanged
        // uses them.
        EventBus.getDefault().register(this);
        VolumeBoostSettings.getInstance().addListener(this);

        // The interstitial is shown only on a fresh start, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            AdHelper.showFeaturesInterstitial(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }
}
