/*
 * Merges theme lists into categories. The built-in asset is parsed first, then the given text,
 * into a LinkedHashMap keyed by category name. That keeps the order in which names first appear,
 * and a later list's themes are appended to a category of the same name. After the merge, the
 * user's themes from OnlineThemeProvider.loadThemes() go into the first category marked selected.
 * Malformed JSON, a missing required key or a bad colour string throws out of parse.
 */
package themeload;

import android.graphics.Color;

import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.theme.OnlineThemeProvider;
import app.theme.ThemeCategory;
import request.Result;
import task.LoadRequest;
import util.App;

/**
 * Builds the theme list: the built-in themes (assets/skin/themes.json), then the server's list
 * (null when there is none) merged in by category name, then the user's own pictures in the
 * selected category. Both lists read {"categories": [{"name": "Nature", "selected": true,
 * "themes": [{"id": 21, "color": "#FF18D35C", "thumb": "http://...", "image": "http://...",
 * "type": 99}]}]}; type 99 is a dark colour theme.
 */
public class ThemeParser implements LoadRequest.Parser<List<ThemeCategory>> {
    /**
     * A path inside the app's assets, opened through the AssetManager in readAsset.
     */
    static final String BUILT_IN = "skin/themes.json";

    @Override
    public Result<List<ThemeCategory>> parse(String text) throws Exception {
        Map<String, ThemeCategory> byName = new LinkedHashMap<>();
        // The asset is read before the text, so built-in categories keep their place and their
        // selected flag; a same-named category from the text only adds themes.
        read(byName, readAsset());
        if (text != null) {
            read(byName, text);
        }
        List<ThemeCategory> categories = new ArrayList<>(byName.values());
        // Because of the break, only the first selected category gets the user's themes; if no
        // category is selected, they are not added at all.
        for (ThemeCategory category : categories) {
            if (category.isSelected()) {
                category.getThemes().addAll(OnlineThemeProvider.loadThemes());
                break;
            }
        }
        return new Result<>(Result.SUCCESS, categories);
    }

    private static void read(Map<String, ThemeCategory> categories, String text) throws Exception {
        JSONArray array = new JSONObject(text).getJSONArray("categories");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String name = object.getString("name");
            ThemeCategory category = categories.get(name);
            if (category == null) {
                category = new ThemeCategory();
                category.setName(name);
                // The selected flag is read only when a category is first created; a missing flag
                // counts as not selected.
                category.setSelected(object.optBoolean("selected", false));
                categories.put(name, category);
            }
            JSONArray themes = object.getJSONArray("themes");
            for (int j = 0; j < themes.length(); j++) {
                JSONObject theme = themes.getJSONObject(j);
                int id = theme.getInt("id");
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
                // and that aborts the whole parse.
                int color = Color.parseColor(theme.getString("color"));
                String thumb = theme.getString("thumb");
                String image = theme.getString("image");
                // A missing type reads as 0, so only an explicit 99 gives a DarkTheme; e.g. type
                // 3, or no type, gives a PictureColorTheme.
                category.addTheme(theme.optInt("type") == 99 ? new DarkTheme(id, color, thumb, image)
                        : new PictureColorTheme(id, color, thumb, image));
            }
        }
    }

    private static String readAsset() throws Exception {
        try (InputStream in = App.getInstance().getContext().getAssets().open(BUILT_IN)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
