package d7;

import model.EffectGroupItem;

/** Dispatched to the music listeners when the equalizer's on/off state or preset changes. */
public class EffectGroupWrapper {
    private final EffectGroupItem group;

    public EffectGroupWrapper(EffectGroupItem group) {
        this.group = group;
    }

    public EffectGroupItem getGroup() {
        return group;
    }
}
