/*
 * Holds the ten status-bar lyric options as package-private fields, which LyricsConfig's setters
 * write directly before calling save(). The constructor reads them back under the same keys, so a
 * key changed in save() but not in the constructor stops that setting from persisting.
 */
package lyric;

import android.view.Gravity;

import app.music.util.AppPreferences;

/** The status-bar lyric settings, kept in the preferences; sizes and places are fractions 0..1. */
public class LyricsSettings {

    /**
     * Off by default, and reset() leaves it alone, so restoring defaults never turns the lyrics on
     * or off.
     */
    boolean enabled;
    boolean clickable;
    int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    int contentType;
    int color = 0xffffffff;
    /**
     * Fraction of the screen width used as the strip's left edge; 0.3 on a 1080 px wide screen
     * puts it at 324 px.
     */
    float x = 0.3f;
    /**
     * Fraction of the top tenth of the screen; 0.5 on a 2000 px tall screen gives 2000 * 0.1 * 0.5
     * = 100 px.
     */
    float y = 0.5f;
    /**
     * Fraction of the screen width; LyricsConfig raises anything below 0.1 to 0.1.
     */
    float width = 0.4f;
    /**
     * LyricsConfig maps this to 8 + 12 * fontSize sp, so 0.5 gives 14 sp and the range is 8 to 20
     * sp.
     */
    float fontSize = 0.5f;
    /**
     * LyricsConfig maps this to 0.2 + 0.8 * alpha, so 1 is fully opaque and 0 still leaves the
     * strip at 0.2.
     */
    float alpha = 1f;

    /** The defaults, or the stored settings when load is true. */
    LyricsSettings(boolean load) {
        // Each read falls back to the field's initializer value, so a key that was never saved
        // yields the default.
        if (load) {
            AppPreferences p = AppPreferences.getInstance();
            enabled = p.getBoolean("sbar_lyric_enabled", enabled);
            clickable = p.getBoolean("sbar_lyric_clickable", clickable);
            gravity = p.getInt("sbar_lyric_gravity", gravity);
            contentType = p.getInt("sbar_lyric_content", contentType);
            color = p.getInt("sbar_lyric_color", color);
            x = p.getFloat("sbar_lyric_x", x);
            y = p.getFloat("sbar_lyric_y", y);
            width = p.getFloat("sbar_lyric_width", width);
            fontSize = p.getFloat("sbar_lyric_font_size", fontSize);
            alpha = p.getFloat("sbar_lyric_alpha", alpha);
        }
    }

    /** Back to the defaults, keeping whether the lyrics are on. */
    void reset() {
        // A fresh object built with load false supplies the defaults, so the initializers above
        // are their only definition.
        LyricsSettings d = new LyricsSettings(false);
        clickable = d.clickable;
        gravity = d.gravity;
        contentType = d.contentType;
        color = d.color;
        x = d.x;
        y = d.y;
        width = d.width;
        fontSize = d.fontSize;
        alpha = d.alpha;
    }

    /**
     * Writes every field, enabled included, under the same keys the constructor reads.
     */
    void save() {
        AppPreferences p = AppPreferences.getInstance();
        p.putBoolean("sbar_lyric_enabled", enabled);
        p.putBoolean("sbar_lyric_clickable", clickable);
        p.putInt("sbar_lyric_gravity", gravity);
        p.putInt("sbar_lyric_content", contentType);
        p.putInt("sbar_lyric_color", color);
        p.putFloat("sbar_lyric_x", x);
        p.putFloat("sbar_lyric_y", y);
        p.putFloat("sbar_lyric_width", width);
        p.putFloat("sbar_lyric_font_size", fontSize);
        p.putFloat("sbar_lyric_alpha", alpha);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getGravity() {
        return gravity;
    }

    /** 0 the lyric line, 1 the song title. */
    public int getContentType() {
        return contentType;
    }

    public int getColor() {
        return color;
    }

    public float getXRatio() {
        return x;
    }

    public float getYRatio() {
        return y;
    }

    public float getWidthRatio() {
        return width;
    }

    public float getFontSizeRatio() {
        return fontSize;
    }

    public float getAlphaRatio() {
        return alpha;
    }
}
