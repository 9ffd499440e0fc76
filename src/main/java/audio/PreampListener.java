package audio;

/**
 * The replay gain preamps in dB the player applies: one for songs with a replay gain tag, one for
 * songs without. Each setter says whether the value changed.
 */
public class PreampListener {

    private float withTag;
    private float withoutTag;

    public PreampListener(float withTag, float withoutTag) {
        this.withTag = withTag;
        this.withoutTag = withoutTag;
    }

    public boolean setWithTag(float value) {
        boolean changed = value != withTag;
        withTag = value;
        return changed;
    }

    public boolean setWithoutTag(float value) {
        boolean changed = value != withoutTag;
        withoutTag = value;
        return changed;
    }

    public float getWithTag() {
        return withTag;
    }

    public float getWithoutTag() {
        return withoutTag;
    }
}
