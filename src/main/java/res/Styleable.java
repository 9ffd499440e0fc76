package res;

import media.video.music.musicplayer.R;

/**
 * Attribute sets read by index in the views; each is the declare-styleable of the same name.
 */
public final class Styleable {
    /** 0 icon, 1 default, 2 store name, 3 key, 4 summary on, 5 summary off, 6 title (values/settings_attrs.xml). */
    public static final int[] PreferenceItemView = R.styleable.PreferenceItemView;

    private Styleable() {
    }
}
