/*
 * Lists every effect from EffectRepository as text rows in a scrolling column, with the current
 * preset's row coloured. A tap closes the popup and makes that effect current, saving it. A long
 * tap on an effect beyond the built-in ones closes the popup and opens EffectPresetDialog's menu
 * for that effect. The rows are built once, in the constructor, so the highlight shows the preset
 * as it was at creation.
 */
package b7;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;

import app.equalizer.ui.EffectPresetDialog;
import app.popup.BasePopup;
import effect.EffectRepository;
import media.video.music.musicplayer.R;
import util.DensityUtil;

/**
 * The preset list under the effect row: a tap makes a preset current; a long tap on a preset the
 * user saved offers rename and delete.
 */
public class EffectPopup extends BasePopup<BaseActivity> {
    /** Icons of the built-in presets 1..n. */
    public static final int[] ICONS = {R.drawable.eq_preset_1, R.drawable.eq_preset_2, R.drawable.eq_preset_3,
            R.drawable.eq_preset_4, R.drawable.eq_preset_5, R.drawable.eq_preset_6, R.drawable.eq_preset_7,
            R.drawable.eq_preset_8, R.drawable.eq_preset_9, R.drawable.eq_preset_10};

    public EffectPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected View createContentView() {
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        int pad = DensityUtil.dp2px(activity, 12);
        // The preset's index is compared with each effect id to choose the highlighted row.
        int current = EqualizerManager.getInstance().getPreset().getIndex();
        for (final Effect effect : EffectRepository.getEffects()) {
            TextView item = new TextView(activity);
            item.setText(effect.getName());
            item.setTextColor(effect.getId() == current ? 0xFF4FC3F7 : 0xFF212121);
            item.setPadding(pad, pad, pad * 2, pad);
            item.setCompoundDrawablePadding(pad);
            int id = effect.getId();
            // Ids count from 1: id 1 takes ICONS[0] and id 10 takes ICONS[9]. Any id above
            // ICONS.length gets the generic effect icon.
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(id <= ICONS.length ? ICONS[id - 1] : R.drawable.vector_effect_defined, 0, 0, 0);
            item.setOnClickListener(v -> {
                dismiss();
                EqualizerManager.getInstance().setCurrentEffect(effect, true);
            });
            // Only effects past the built-in count get a long-tap handler, so built-in presets
            // offer no menu here.
            if (id > EffectRepository.getBuiltInCount()) {
                item.setOnLongClickListener(v -> {
                    dismiss();
                    new EffectPresetDialog(activity).showEffectMenu(effect, true);
                    return true;
                });
            }
            list.addView(item);
        }
        return scrollView;
    }
}
