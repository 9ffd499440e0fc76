/*
 * Shows each WidgetSpec as a gallery row with a preview image and a name, both taken from the ints
 * that the spec returns as resource ids. Rows are inflated and themed through ThemeManager when
 * created, and bindContent sets their content.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.WidgetSpec;
import media.video.music.musicplayer.R;
import theme.ThemeManager;

/** The widget kinds of the gallery: preview and name (a spec's width and height hold their ids). */
public class WidgetAdapter extends BaseListAdapter<WidgetSpec, WidgetAdapter.ViewHolder> {

    public WidgetAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_widget_item, parent, false);
        ThemeManager.getInstance().applyTheme(view);
        return new ViewHolder(this, view);
    }

    public static class ViewHolder extends BaseListAdapter.BaseViewHolder<WidgetSpec> {
        private final ImageView preview;
        private final TextView name;

        ViewHolder(WidgetAdapter adapter, View itemView) {
            super(adapter, itemView);
            preview = itemView.findViewById(R.id.widget_item_preview);
            name = itemView.findViewById(R.id.widget_item_name);
        }

        @Override
        public void bindContent(WidgetSpec spec) {
            preview.setImageResource(spec.getHeight());
            name.setText(spec.getWidth());
        }

        @Override
        public void bindState() {
        }
    }
}
