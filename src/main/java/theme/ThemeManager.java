package theme;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import executor.BackgroundExecutor;
import playback.control.AudioController;
import ui.dialogs.MusicListener;
import util.App;
import skin.ThemeProvider;

/**
 * Holds the theme provider and skins view trees by their tags. A theme change reaches the open
 * screens through the provider (AudioController's listeners).
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ThemeProvider provider;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    /** With prepare true the current theme loads its pictures in the background. */
    public void init(ThemeProvider provider, boolean prepare) {
        this.provider = provider;
        if (prepare) {
            final ColorTheme theme = provider.getCurrentTheme();
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (theme.prepare(App.getInstance().getContext())) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getCurrentTheme() == theme) {
                                    notifyListeners(theme);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public ThemeProvider getThemeProvider() {
        return provider;
    }

    public ColorTheme getCurrentTheme() {
        return provider.getCurrentTheme();
    }

    /** Makes the theme current: the provider saves it and re-skins the open screens. */
    public void changeTheme(final ColorTheme theme) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    changeTheme(theme);
                }
            });
            return;
        }
        provider.setCurrentTheme(theme);
    }

    /** Nothing is kept between skinning passes (colours are read from the theme each time). */
    public void clearTheme() {
    }

    /** Re-skins the open screens and fragments (the AudioController listeners). */
    private void notifyListeners(ColorTheme theme) {
        for (MusicListener listener : new ArrayList<>(AudioController.getInstance().getListeners())) {
            if (listener != null) {
                listener.applyTheme(theme);
            }
        }
    }

    public void applyTheme(View root) {
        applyTheme(root, getCurrentTheme(), null);
    }

    public void applyTheme(View root, NativeAdListener listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    /**
     * Hands each tagged view of the tree to the listener and, where it does not handle the tag,
     * to the provider's styler. The given theme is used, not the current one.
     */
    public void applyTheme(View root, ColorTheme theme, NativeAdListener listener) {
        if (root == null || theme == null) {
            return;
        }
        Object tag = root.getTag();
        if (tag != null) {
            applyTag(root, theme, listener, tag);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme, listener);
            }
        }
    }

    /** Skins one view as if it carried the given tag. */
    public void registerView(View view, NativeAdListener listener, String tag) {
        if (view != null) {
            applyTag(view, getCurrentTheme(), listener, tag);
        }
    }

    private void applyTag(View view, ColorTheme theme, NativeAdListener listener, Object tag) {
        if (listener == null || !listener.applySkin(theme, tag, view)) {
            NativeAdListener styler = provider == null ? null : provider.getStyler();
            if (styler != null) {
                styler.applySkin(theme, tag, view);
            }
        }
    }
}
