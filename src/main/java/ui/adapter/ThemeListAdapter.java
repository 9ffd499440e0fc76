/*
 * List of picture themes in which a null entry at the front becomes an add tile and every other
 * entry shows a preview image, with the check view shown on the selected theme. setThemeData
 * inserts that null when the category is selected, then calls setItems. getItemViewType maps null
 * to type 0, which onCreateViewHolder turns into the add holder. Theme holders load a Drawable, a
 * resource id or a path string, forward image taps to the click listener and open a menu dialog on
 * long press for local themes.
 */
package ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;

import app.dialog.SkinMenuDialog;
import app.image.transform.MusicImageLoader;
import app.theme.DownloadableTheme;
import app.theme.ThemeCategory;
import skin.SkinTheme;
import util.ObjectUtils;
import util.ViewUtil;

import java.util.List;

import media.video.music.musicplayer.R;

public class ThemeListAdapter
        extends BaseListAdapter<PictureColorTheme, BaseListAdapter.BaseViewHolder<PictureColorTheme>> {
    private boolean showAddItem;

    public ThemeListAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected int getSectionHeight(int itemViewType) {
        // Zero for every type, so totalHeight is 0 and getScrollProgress stays 0 for this adapter.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem also returns null for an out-of-range position, which maps to type 0 too.
        return getItem(position) == null ? 0 : 1;
    }

    public static class ThemeViewHolder extends BaseViewHolder<PictureColorTheme>
            implements View.OnLongClickListener {
        private final ImageView imageView;
        private final ImageView checkView;
        private final BaseActivity activity;

        public ThemeViewHolder(
                BaseListAdapter<PictureColorTheme, ? extends BaseViewHolder<PictureColorTheme>>
                        adapter,
                View view) {
            super(adapter, view);
            imageView = view.findViewById(R.id.theme_image);
            checkView = view.findViewById(R.id.theme_check);
            // The base constructor already made this holder the item view's click listener;
            // onClick below ignores those clicks.
            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(this);
            // The view must be inflated with a BaseActivity context, or this cast throws.
            activity = (BaseActivity) view.getContext();
        }

        @Override
        public void bindState() {
            // Selection is read from the owning adapter each time, so a state-only bind shows a
            // new selection without reloading the image.
            SkinTheme selectedTheme = (DownloadableTheme) getOwnerAdapter().getSelectedItem();
            ViewUtil.setVisible(checkView, ObjectUtils.isEqual(item, selectedTheme));
        }

        @Override
        public void bindContent(PictureColorTheme data) {
            // Any value that is neither a Drawable nor an Integer is cast to String and loaded
            // with default_pic_v as the placeholder.
            Object url = data.getDisplayPath();
            if (url instanceof Drawable) {
                MusicImageLoader.loadDrawable(imageView, (Drawable) url);
            } else if (url instanceof Integer) {
                MusicImageLoader.loadResource(imageView, (Integer) url);
            } else {
                MusicImageLoader.loadImage(imageView, (String) url,
                        R.drawable.default_pic_v);
            }
        }

        @Override
        public void onClick(View v) {
            // Only taps on the image reach the base handling; taps elsewhere on the row are
            // dropped.
            if (v == imageView) {
                super.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only TYPE_LOCAL themes get the menu and consume the long press; others return false
            // as unhandled.
            if (item.getType() == PictureColorTheme.TYPE_LOCAL) {
                SkinMenuDialog.newInstance(item)
                        .show(activity.getSupportFragmentManager(), null);
                return true;
            }
            return false;
        }
    }

    /**
     * Binds nothing; its clicks reach the adapter's click listener with a null item through the
     * base onClick.
     */
    public static class AddThemeViewHolder extends BaseViewHolder<PictureColorTheme> {
        public AddThemeViewHolder(
                BaseListAdapter<PictureColorTheme, ? extends BaseViewHolder<PictureColorTheme>>
                        adapter,
                View view) {
            super(adapter, view);
        }

        @Override
        public void bindState() {

        }

        @Override
        public void bindContent(PictureColorTheme data) {

        }
    }

    @Override
    public BaseViewHolder<PictureColorTheme> onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        if (viewType == 0) {
            return new AddThemeViewHolder(this,
                    inflater.inflate(R.layout.activity_theme_item_add, parent,
                            false));
        }
        return new ThemeViewHolder(this,
                inflater.inflate(R.layout.activity_theme_item, parent, false));
    }

    public void setSelectedTheme(PictureColorTheme selectedTheme) {
        // setSelectedItem notifies every row with the state payload, so only the check views
        // update.
        super.setSelectedItem(selectedTheme);
    }

    public void setThemeData(ThemeCategory themeData) {
        // The category's isSelected flag decides whether the add tile is shown.
        showAddItem = themeData.isSelected();
        List<PictureColorTheme> array = themeData.getThemes();
        // The null is inserted into the list returned by getThemes itself. Insertion is skipped
        // for an empty list or one that already starts with null: [T1, T2] becomes [null, T1, T2],
        // and a second call with that list leaves it unchanged.
        if (showAddItem && !array.isEmpty() && array.get(0) != null) {
            array.add(0, null);
        }
        setItems(array);
    }
}
