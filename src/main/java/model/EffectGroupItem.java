package model;

import android.content.Context;

import com.prisario.mediaplayer.equalizer.Effect;

/** The preset group in use: the current effect's id, or -1 while the equalizer is off. */
public class EffectGroupItem {
    private final int id;
    private final Effect effect;

    private EffectGroupItem(int id, Effect effect) {
        this.id = id;
        this.effect = effect;
    }

    public static EffectGroupItem from(Effect effect, boolean enabled) {
        return new EffectGroupItem(enabled ? effect.getId() : -1, effect);
    }

    public int getId() {
        return id;
    }

    public String getName(Context context) {
        return effect.getName(context);
    }
}
