/*
 * Shows a picture for each widget background style, with a check on the chosen one. The base list
 * adapter owns the items, the selection and the click listener, and the methods here rename its
 * accessors for the configuration screen.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.player.BackgroundStyle;
import listener.OnItemClickListener;
import media.video.music.musicplayer.R;
import ui.adapter.BaseListAdapter;

/** The widget backgrounds (colours and pictures) to pick from, the chosen one checked. */
public class ThemeAdapter extends BaseListAdapter<BackgroundStyle, ThemeAdapter.ViewHolder> {

    public ThemeAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setStyles(List<BackgroundStyle> styles) {
        setItems(styles);
    }

    public List<BackgroundStyle> getStyles() {
        return getItems();
    }

    public void setSelectedStyle(BackgroundStyle style) {
        setSelectedItem(style);
    }

    public void setOnItemClickListener(OnItemClickListener<BackgroundStyle> listener) {
        setClickListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(this, inflater.inflate(R.layout.widget_config_theme_item, parent, false));
    }

    static class ViewHolder extends BaseListAdapter.BaseViewHolder<BackgroundStyle> {
        private final ImageView image;
        private final View check;

        ViewHolder(ThemeAdapter adapter, View itemView) {
            super(adapter, itemView);
            image = itemView.findViewById(R.id.widget_config_item_image);
            check = itemView.findViewById(R.id.widget_config_item_check);
        }

        @Override
        public void bindContent(BackgroundStyle style) {
            // The value from getColorIndex is passed straight to setImageResource as the drawable
            // resource id.
            image.setImageResource(style.getColorIndex());
        }

        @Override
        public void bindState() {
            ThemeAdapter adapter = getOwnerAdapter();
            // Compared with equals, so a style instance that equals a listed entry still checks
            // that entry.
            check.setVisibility(item.equals(adapter.getSelectedItem()) ? View.VISIBLE : View.GONE);
        }
    }
}
