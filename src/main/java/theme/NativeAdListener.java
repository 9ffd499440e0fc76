package theme;

import android.view.View;

/**
 * The per-view theme callback: ThemeManager hands it each view of a tree that carries a tag.
 * Returns true when it styled the view, so the provider's styler is skipped.
 */
public interface NativeAdListener {
    boolean applySkin(ColorTheme theme, Object tag, View view);
}
