/*
 * Drives the equalizer panel: an on/off toggle, a horizontal list of band seek bars, and the
 * current preset's name and icon. User input goes out to EqualizerManager: the toggle sets
 * enabled, bar drags set band levels, and clicks open the effect popup or the save-preset dialog.
 * State comes back through onEqualizerChanged, which is registered on the default EventBus at the
 * end of initView and unregistered in onDestroyView. initView also calls it once by hand, so the
 * views match the manager before any event is posted.
 */
package app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c7.FeatureFlags;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import app.popup.BasePopup;

import media.video.music.musicplayer.R;

import ui.adapter.EqualizerSeekBarAdapter;
import ui.dialogs.BaseMusicFragment;

import b7.EffectPopup;
import b7.EqualizerDialogs;
import b7.EqualizerManager;
import b7.EqualizerPreset;
import b7.EqualizerUtils;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import util.ViewUtil;

import app.ui.EffectDrawables;

public class EffectFragment extends BaseMusicFragment implements SelectBox.OnSelectChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private SelectBox equalizerToggle;

    private View seekParent;

    private RecyclerView recycler;

    private LinearLayout effectBg;

    private ImageView effectIcon;

    private TextView effectName;

    private EqualizerSeekBarAdapter effectAdapter;

    public static EffectFragment newInstance() {
        return new EffectFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_effect;
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean select) {
        // Changes not made by the user, such as the toggle being synced from the manager's state,
        // are not passed back to the manager.
        if (equalizerToggle == selectBox && byUser) {
            // toggle开关
            EqualizerManager.getInstance().setEnabled(select, true);
        }
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        seekParent = view.findViewById(R.id.equalizer_seek_parent);
        equalizerToggle = view.findViewById(R.id.equalizer_toggle_switch);
        equalizerToggle.setOnSelectChangedListener(this);
        view.findViewById(R.id.equalizer_type_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the reset dialog reports back, the adapter's bar count is set again from
                // EqualizerUtils.getBandCount().
                EqualizerDialogs.showResetDialog(activity, () -> refreshBands());
            }

            private void refreshBands() {
                effectAdapter.setCount(EqualizerUtils.getBandCount());
            }

        });
        // The type icon is made visible only when FeatureFlags reports flag 1 enabled; otherwise
        // it keeps its layout visibility.
        if (FeatureFlags.isEnabled(1)) {
            view.findViewById(R.id.equalizer_type_icon).setVisibility(View.VISIBLE);
        }

        effectBg = view.findViewById(R.id.equalizer_effect_bg);
        effectBg.setOnClickListener(this);
        effectIcon = view.findViewById(R.id.equalizer_effect_icon);
        effectIcon.setOnClickListener(this);
        effectName = view.findViewById(R.id.equalizer_effect_name);
        recycler = view.findViewById(R.id.equalizer_recycler);
        effectAdapter = new EqualizerSeekBarAdapter(activity, getLayoutInflater());
        effectAdapter.setCount(EqualizerUtils.getBandCount());
        effectAdapter.setSeekListener(this);
        // Bars start enabled or disabled to match the manager's enabled state.
        effectAdapter.setSeekBarsEnabled(EqualizerManager.getInstance().isEnabled());
        SmoothLinearLayoutManager playDetailLayoutManager = new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(playDetailLayoutManager);
        recycler.setAdapter(effectAdapter);
        playDetailLayoutManager.attachTo(recycler);
        // Runs the handler directly so the name, icon, toggle and bars show the current state as
        // soon as the view is built.
        onEqualizerChanged(new EqualizerPreset.Change(true, true, false, true));
        // Registration comes after every view field is assigned, because the handler writes to
        // those views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((MusicPlayActivity) activity).setSwipeEnabled(true);
        recycler.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ((MusicPlayActivity) activity).setSwipeEnabled(false);
        recycler.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written. For example, progress 50 on a bar with max 100 gives 0.5,
        // which EqualizerUtils.toBandLevel converts to a level for the band index stored in the
        // bar's seek_bar_index tag.
        if (fromUser) {
            float percent = progress / (float) seekBar.getMax();
            int band = (int) seekBar.getTag(R.id.seek_bar_index);
            EqualizerManager.getInstance().getPreset().setBandLevel(band, EqualizerUtils.toBandLevel(percent));
        }
    }

    @Override
    public void onClick(View view) {
        BasePopup<BaseActivity> anchorPopup = null;
        switch (view.getId()) {
            case R.id.equalizer_effect_bg:
                anchorPopup = new EffectPopup(activity);
                break;
            case R.id.equalizer_effect_icon:
                // Preset index 0 is the state in which onEqualizerChanged shows the save icon, so
                // tapping the icon opens the save dialog instead of the popup.
                int index = EqualizerManager.getInstance().getPreset().getIndex();
                if (index == 0) {
                    EqualizerDialogs.showSavePreset(activity);
                    return;
                } else {
                    anchorPopup = new EffectPopup(activity);
                }
                break;
            default:
                return;
        }
        // Both popup cases anchor to the effect background view.
        anchorPopup.show(effectBg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so no event handler touches views after
        // they are destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each flag of the event is handled on its own. When both the preset flag and the enabled flag
     * are set, the enabled block runs last, so its tint wins.
     */
    @Subscribe
    public void onEqualizerChanged(EqualizerPreset.Change event) {
        EqualizerPreset state = EqualizerManager.getInstance().getPreset();
        if (event.isPresetChanged()) {
            effectName.setText(state.getEffect().getName(activity));
            effectIcon.setColorFilter(Color.WHITE);
            // Preset indexes are shifted down by one. Index 0 becomes -1 and shows the save icon;
            // 1 through ICONS.length pick ICONS[index - 1], so index 3 shows ICONS[2]. Any other
            // value shows the defined-effect icon.
            int index = state.getIndex() - 1;
            if (index >= 0 && index < EffectPopup.ICONS.length) {
                effectIcon.setImageResource(EffectPopup.ICONS[index]);
                if (!EqualizerManager.getInstance().isEnabled()) {
                    effectIcon.setColorFilter(getResources().getColor(R.color.equalizer_disable_color));
                }
            } else if (index != -1) {
                effectIcon.setImageResource(R.drawable.vector_effect_defined);
            } else {
                effectIcon.setImageResource(R.drawable.vector_equalizer_save);
                effectIcon.setColorFilter(EqualizerManager.getInstance().isEnabled() ? ThemeManager.getInstance().getCurrentTheme().getPrimaryColor() : getResources().getColor(R.color.equalizer_disable_color));
            }
        }
        // Disabled state tints the icon with the disable color. An enabled preset 0 uses the
        // theme's primary color, and any other enabled preset uses white.
        if (event.isEnabledChanged()) {
            boolean enabled = EqualizerManager.getInstance().isEnabled();
            effectAdapter.setSeekBarsEnabled(enabled);
            equalizerToggle.setSelected(enabled);
            if (!enabled) {
                effectIcon.setColorFilter(getResources().getColor(R.color.equalizer_disable_color));
            } else if (EqualizerManager.getInstance().getPreset().getIndex() == 0) {
                effectIcon.setColorFilter(ThemeManager.getInstance().getCurrentTheme().getPrimaryColor());
            } else {
                effectIcon.setColorFilter(Color.WHITE);
            }
            // The effect chip and the band bars are hidden together whenever the equalizer is
            // disabled.
            ViewUtil.setVisible(effectBg, enabled);
            ViewUtil.setVisible(seekParent, enabled);
        }
        if (event.isEffectsChanged()) {
            if (effectAdapter != null) {
                effectAdapter.resetAnimation();
            }
        }
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        // Each view the theme pass hands to the listener is passed to
        // EffectDrawables.bindEffectView, and that method's result is returned.
        ThemeManager.getInstance().applyTheme(rootView, new NativeAdListener() {
            @Override
            public boolean applySkin(ColorTheme theme, Object object, View view) {
                return EffectDrawables.bindEffectView(activity, object, view);
            }
        });
    }

}
