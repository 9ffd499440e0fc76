/*
 * Shows a preview image for each widget layout, with a check on the chosen one. The base list
 * adapter stores the items, the selected item and the click listener, and the methods here only
 * rename its setters. Both bindState and getSelectedPosition rely on WidgetBuilder.equals to find
 * the chosen layout.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.player.WidgetBuilder;
import listener.OnItemClickListener;
import media.video.music.musicplayer.R;
import ui.adapter.BaseListAdapter;
import util.ListUtil;

/** The layouts of one widget size, shown by their previews, the chosen one checked. */
public class StyleAdapter extends BaseListAdapter<WidgetBuilder, StyleAdapter.ViewHolder> {

    public StyleAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setLayouts(List<WidgetBuilder> layouts) {
        setItems(layouts);
    }

    public void setSelectedBuilder(WidgetBuilder builder) {
        setSelectedItem(builder);
    }

    /** The position of the chosen layout (same key), or -1. */
    public int getSelectedPosition() {
        // Finds the first item equal to the selected one. For example, layouts [a, b, c] with b
        // selected give 1. With nothing selected, builder.equals(null) is false for every item, so
        // the result is -1.
        return ListUtil.indexOf(getItems(), builder -> builder.equals(getSelectedItem()));
    }

    public void setOnItemClickListener(OnItemClickListener<WidgetBuilder> listener) {
        setClickListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(this, inflater.inflate(R.layout.widget_config_style_item, parent, false));
    }

    static class ViewHolder extends BaseListAdapter.BaseViewHolder<WidgetBuilder> {
        private final ImageView image;
        private final View check;

        ViewHolder(StyleAdapter adapter, View itemView) {
            super(adapter, itemView);
            image = itemView.findViewById(R.id.widget_config_item_image);
            check = itemView.findViewById(R.id.widget_config_item_check);
        }

        @Override
        public void bindContent(WidgetBuilder builder) {
            // Only the picture depends on the layout; the check is drawn separately in bindState.
            image.setImageResource(builder.getPreviewRes());
        }

        @Override
        public void bindState() {
            StyleAdapter adapter = getOwnerAdapter();
            // Compared with equals, so a different instance of the same layout still shows as
            // checked.
            check.setVisibility(item.equals(adapter.getSelectedItem()) ? View.VISIBLE : View.GONE);
        }
    }
}
