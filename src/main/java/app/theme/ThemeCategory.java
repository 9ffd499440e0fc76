/*
 * Groups picture themes under one category name and maps known names to localized titles. addTheme
 * builds the list that getThemes returns, and selected is a plain flag with no other effect here.
 */
package app.theme;

import android.content.Context;

import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class ThemeCategory {
    private String name;
    private final List<PictureColorTheme> themes;
    private boolean selected;

    public ThemeCategory() {
        this.themes = new ArrayList<>();
    }

    public void addTheme(PictureColorTheme pictureColorTheme) {
        this.themes.add(pictureColorTheme);
    }

    /**
     * The names All, Local, Nature, Space, Animal, Others and Colors resolve to string resources.
     * Any other name is returned unchanged, so "Retro" displays as "Retro" and a null name returns
     * null.
     */
    public String getTitle(Context context) {
        int i;
        if ("All".equals(this.name)) {
            i = R.string.themes_classify_all;
        } else if ("Local".equals(this.name)) {
            i = R.string.themes_classify_local;
        } else if ("Nature".equals(this.name)) {
            i = R.string.themes_classify_nature;
        } else if ("Space".equals(this.name)) {
            i = R.string.themes_classify_space;
        } else if ("Animal".equals(this.name)) {
            i = R.string.themes_classify_animal;
        } else if ("Others".equals(this.name)) {
            i = R.string.themes_classify_others;
        } else if (!"Colors".equals(this.name)) {
            return this.name;
        } else {
            i = R.string.themes_classify_colors;
        }
        return context.getString(i);
    }

    public List<PictureColorTheme> getThemes() {
        // Returns the internal list itself, so changes made by a caller alter this category.
        return this.themes;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
