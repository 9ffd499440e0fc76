package themeload;

import android.graphics.Color;

import com.prisario.music.model.theme.PictureColorTheme;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeCategory;
import request.Result;
import task.LoadRequest;

/**
 * Reads the server's theme list: {"categories": [{"name": "Nature", "selected": true,
 * "themes": [{"id": 21, "color": "#FF18D35C", "thumb": "http://...", "image": "http://..."}]}]}.
 */
public class ThemeParser implements LoadRequest.Parser<List<ThemeCategory>> {

    @Override
    public Result<List<ThemeCategory>> parse(String text) throws Exception {
        JSONArray array = new JSONObject(text).getJSONArray("categories");
        List<ThemeCategory> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ThemeCategory category = new ThemeCategory();
            category.setName(object.getString("name"));
            category.setSelected(object.optBoolean("selected", false));
            JSONArray themes = object.getJSONArray("themes");
            for (int j = 0; j < themes.length(); j++) {
                JSONObject theme = themes.getJSONObject(j);
                category.addTheme(new PictureColorTheme(theme.getInt("id"), Color.parseColor(theme.getString("color")),
                        theme.getString("thumb"), theme.getString("image")));
            }
            categories.add(category);
        }
        return new Result<>(Result.SUCCESS, categories);
    }
}
