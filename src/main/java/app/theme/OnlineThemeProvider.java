/*
 * Keeps the current theme in a lazily created singleton and manages a list of user-picked picture
 * themes. That list is stored in ThemeStore as one string of paths joined by "&&". addTheme,
 * removeTheme and updateTheme each load the list, change it and write the whole string back.
 * loadThemes parses the string in reverse stored order and keeps only entries starting with "/".
 * setCurrentTheme saves the theme, pushes it to every AudioController listener and then resets the
 * session, while getCurrentTheme loads from ThemeStore on first use.
 */
package app.theme;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.music.model.theme.PictureColorTheme;

import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.dialogs.MusicListener;

import playback.control.AudioController;

import request.ThemeLoadOptions;

import theme.ColorTheme;
import theme.NativeAdListener;
import skin.ThemeData;
import theme.ThemeManager;
import skin.ThemeProvider;

import task.LoadRequest;
import task.ResultCallback;
import task.TaskManager;

import themeload.ThemeCacheHandler;
import themeload.ThemeLoadHandler;
import themeload.ThemeParser;

import util.ListUtil;
import util.ObjectUtils;

public class OnlineThemeProvider implements ThemeProvider {
    
    public static final int[] THEME_COLORS = new int[]{
        -15150244, -9710597, -2064142, -12918103, -1815553,
        -7514113, -555670, -125117, -556122, -29952, -7862,
        -12756226, -15058, -11214110, -639340
    };
    
    private static OnlineThemeProvider instance;
    private final ThemeStyler styler;
    private ColorTheme currentTheme;
    
    private OnlineThemeProvider() {
        this.styler = new ThemeStyler();
    }
    
    /**
     * Appends only when the list does not already contain an equal item by
     * PictureColorTheme.equals. A duplicate leaves the stored string untouched.
     */
    public static void addTheme(PictureColorTheme item) {
        List<PictureColorTheme> items = loadThemes();
        if (!items.contains(item)) {
            items.add(item);
            ThemeStore.getInstance().setSkinUris(joinThemePaths(items));
        }
    }
    
    private static void saveThemes(List<PictureColorTheme> items) {
        ThemeStore.getInstance().setSkinUris(joinThemePaths(items));
    }
    
    /**
     * Uses item id 0 and an asset path for both path arguments, then copies the theme's own text
     * colour into its primary colour.
     */
    public static PictureColorTheme defaultTheme() {
        PictureColorTheme defaultTheme = new PictureColorTheme(
            0,
            -15150244,
            "skin/res/bg_011.jpg",
            "skin/res/bg_011.jpg"
        );
        defaultTheme.setPrimaryColor(defaultTheme.getTextColor());
        return defaultTheme;
    }
    
    /**
     * Builds a theme with item id 100, a fixed colour and the given path for both path arguments.
     * loadThemes turns every stored entry into a theme this way.
     */
    public static PictureColorTheme themeFromPath(String path) {
        PictureColorTheme theme = new PictureColorTheme(
            100,
            -15150244,
            path,
            path
        );
        theme.setPrimaryColor(-15150244);
        return theme;
    }
    
    // Theme paths are stored as one string separated by "&&"
    private static String joinThemePaths(List<PictureColorTheme> items) {
        // Example: paths "/a.jpg" and "/b.jpg" become "/a.jpg&&/b.jpg". An empty list gives an
        // empty string, which loadThemes reads back as no themes.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            builder.append(items.get(i).getPath());
            if (i != items.size() - 1) {
                builder.append("&&");
            }
        }
        return builder.toString();
    }
    
    /**
     * Ids 0 through 20 inclusive count as preset, and createBlurredBackground loads those images
     * from assets.
     */
    public static boolean isPresetColor(int itemId) {
        return itemId > -1 && itemId < 21;
    }
    
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the first check from each constructing one.
     */
    public static OnlineThemeProvider getInstance() {
        if (instance == null) {
            synchronized (OnlineThemeProvider.class) {
                if (instance == null) {
                    instance = new OnlineThemeProvider();
                }
            }
        }
        return instance;
    }
    
    /**
     * Two themes match when their paths are equal by ObjectUtils.isEqual; no other field is
     * compared.
     */
    private static boolean isSameTheme(PictureColorTheme ownTheme, PictureColorTheme dataTheme) {
        return ObjectUtils.isEqual(dataTheme.getPath(), ownTheme.getPath());
    }
    
    public static List<PictureColorTheme> loadThemes() {
        List<PictureColorTheme> themes = new ArrayList<>();
        String skinUris = ThemeStore.getInstance().getSkinUris();
        
        if (TextUtils.isEmpty(skinUris)) {
            return themes;
        }
        
        // Read in reverse order, keeping only absolute file paths
        String[] uris = skinUris.split("&&");
        for (int i = uris.length - 1; i >= 0; i--) {
            String uri = uris[i];
            // Empty pieces from doubled or trailing separators are dropped, as are relative paths
            // such as the default asset path. Example: "/a&&skin/x&&/b" yields themes for "/b" and
            // then "/a".
            if (!TextUtils.isEmpty(uri) && uri.startsWith("/")) {
                themes.add(themeFromPath(uri));
            }
        }
        return themes;
    }
    
    public static void removeTheme(PictureColorTheme item) {
        List<PictureColorTheme> items = loadThemes();
        items.remove(item);
        ThemeStore.getInstance().setSkinUris(joinThemePaths(items));
    }
    
    @Override
    public NativeAdListener getStyler() {
        return styler;
    }
    
    @Override
    public void setCurrentTheme(ColorTheme theme) {
        // The field is set before listeners run, so a listener that calls getCurrentTheme already
        // sees the new theme.
        currentTheme = theme;
        ThemeStore.getInstance().saveTheme(currentTheme);
        for (MusicListener callBack : AudioController.getInstance().getListeners()) {
            Log.v("myout", "callBack = " + callBack);
            if (callBack != null) {
                callBack.applyTheme(theme);
            }
        }
        AudioController.getInstance().resetSession();
    }
    
    @Override
    public ColorTheme getCurrentTheme() {
        // Loads from ThemeStore only on the first call; afterwards the cached field is returned
        // until setCurrentTheme replaces it.
        if (currentTheme == null) {
            currentTheme = ThemeStore.getInstance().loadTheme();
        }
        return currentTheme;
    }
    
    public void clearLoadCache(Context context) {
        // The tag is built from the context's hashCode exactly as in requestThemes, so only the
        // load started for that context is cancelled.
        TaskManager.getInstance().cancel("loadThemes_" + context.hashCode());
    }
    
    public void requestThemes(Context context, boolean ignoreCache, ResultCallback<List<ThemeCategory>> callback) {
        // The context-based tag lets clearLoadCache cancel this task, and the parsed list of
        // categories is delivered to callback.
        LoadRequest.Builder request =
            new LoadRequest.Builder<>()
                .setTag("loadThemes_" + context.hashCode())
                .setCacheHandler(new ThemeCacheHandler())
                .setLoadHandler(new ThemeLoadHandler())
                .setParser(new ThemeParser())
                .setIgnoreCache(ignoreCache)
                .setOptions(new ThemeLoadOptions(515))
                .setCallback(callback);
        TaskManager.getInstance().execute(request.build());
    }
    
    public void updateTheme(PictureColorTheme ownTheme, PictureColorTheme dataTheme) {
        // Only absolute file paths are stored, which matches the filter in loadThemes; any other
        // dataTheme is ignored.
        if (dataTheme.getPath().startsWith("/")) {
            List<PictureColorTheme> themes = loadThemes();
            // loadThemes returns the entries in reverse stored order, so reversing them again
            // restores the stored order before saving.
            Collections.reverse(themes);
            PictureColorTheme target = ListUtil.find(themes,
                item -> isSameTheme(ownTheme, item));
            
            // When an entry with ownTheme's path exists, its path is replaced in place; otherwise
            // dataTheme is appended at the end.
            if (target != null) {
                target.setPath(dataTheme.getPath());
            } else {
                themes.add(dataTheme);
            }
            saveThemes(themes);
        }
    }
    
    public void applyTheme(boolean backgroundChanged, Context context) {
        // The current theme must be a DownloadableTheme, or this cast throws ClassCastException.
        DownloadableTheme theme = (DownloadableTheme) getCurrentTheme();
        
        // The copy is made on the calling thread, while prepare and changeTheme run on the
        // background executor.
        DownloadableTheme updatedTheme = theme.copyWith(backgroundChanged ? 99 : 2, false);
        
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updatedTheme.prepare(context);
                ThemeManager.getInstance().changeTheme(updatedTheme);
            }
        });
    }
    
    /**
     * The copy's default colour is set to the given value and then passed through setCurrentTheme,
     * so it is saved and every listener is notified.
     */
    public void setThemeAlpha(int alpha) {
        DownloadableTheme theme = (DownloadableTheme) getCurrentTheme();
        DownloadableTheme newTheme = theme.copyWith(theme.getType(), true);
        newTheme.setDefaultColor(alpha);
        setCurrentTheme(newTheme);
    }
    
    /**
     * Unlike applyTheme, prepare and changeTheme run on the calling thread here.
     */
    public void applyThemeAsync(boolean refreshAll, Context context, PictureColorTheme item) {
        ThemeData theme = item.copyWith(refreshAll ? 99 : 2, true);
        theme.prepare(context);
        ThemeManager.getInstance().changeTheme(theme);
    }
}
