/*
 * Builds one RecyclerView grid page per ThemeCategory for a ViewPager. Each page has its own
 * ThemeListAdapter, which gets the shared click listener, the category and the current theme. The
 * live pages are kept in pages from instantiateItem to destroyItem, so setCurrentTheme can push a
 * new selection into them without a rebuild. Changes to the groups or their themes call
 * notifyDataSetChanged instead, and because getItemPosition answers POSITION_NONE the pager
 * rebuilds every page. setPrimaryItem records which page is shown so that getThemes can read its
 * category.
 */
package ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeCategory;
import listener.OnItemClickListener;

/** The gallery's pages: one grid of themes per category, titled by the category. */
public class ThemePagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<ThemeCategory> groups = new ArrayList<>();
    /**
     * Pages currently attached to the pager; setCurrentTheme walks them, so each is added when
     * instantiated and removed when destroyed.
     */
    private final List<RecyclerView> pages = new ArrayList<>();
    private PictureColorTheme currentTheme;
    private OnItemClickListener<PictureColorTheme> themeClickListener;
    /**
     * Index into groups of the page the pager shows; it is 0 until setPrimaryItem first runs.
     */
    private int primaryPosition;

    public ThemePagerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setGroups(List<ThemeCategory> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public void setCurrentTheme(PictureColorTheme theme) {
        currentTheme = theme;
        for (RecyclerView page : pages) {
            ((ThemeListAdapter) page.getAdapter()).setSelectedTheme(theme);
        }
    }

    public PictureColorTheme getCurrentTheme() {
        return currentTheme;
    }

    public void setThemeClickListener(OnItemClickListener<PictureColorTheme> listener) {
        themeClickListener = listener;
    }

    /** The themes of the page shown, without the add tile. */
    public List<PictureColorTheme> getThemes() {
        List<PictureColorTheme> themes = new ArrayList<>();
        // The bounds check gives an empty list when groups is empty or has shrunk below the last
        // shown position.
        if (primaryPosition < groups.size()) {
            for (PictureColorTheme theme : groups.get(primaryPosition).getThemes()) {
                // Null entries of the category are skipped, so the list holds only real themes.
                if (theme != null) themes.add(theme);
            }
        }
        return themes;
    }

    /** A new own theme joins the category of own themes (the one with the add tile). */
    public void addTheme(PictureColorTheme theme) {
        for (ThemeCategory group : groups) {
            // Only the first selected category receives the theme; when none is selected the theme
            // is added nowhere, but the pages are still rebuilt.
            if (group.isSelected()) {
                group.addTheme(theme);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeTheme(PictureColorTheme theme) {
        for (ThemeCategory group : groups) {
            // The theme is taken out of every category that holds it, not just the shown one.
            group.getThemes().remove(theme);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).getTitle(activity);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(activity);
        // Three themes per grid row.
        page.setLayoutManager(new GridLayoutManager(activity, 3));
        ThemeListAdapter adapter = new ThemeListAdapter(activity.getLayoutInflater());
        adapter.setClickListener(themeClickListener);
        adapter.setThemeData(groups.get(position));
        // A new page starts with the current selection, because pages built after setCurrentTheme
        // ran were not in pages when it ran.
        adapter.setSelectedTheme(currentTheme);
        page.setAdapter(adapter);
        container.addView(page);
        pages.add(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // object is the RecyclerView that instantiateItem returned, so removing it keeps pages
        // limited to the attached pages.
        pages.remove(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are built again on every change of the groups or their themes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        primaryPosition = position;
    }
}
