/*
 * Describes the list widget: besides its fixed resources, key, name, default background and flag
 * bits, it recolours the queue divider and artist text. bindColors defers to the base binding,
 * then paints the divider with the colour textColorFor picks, so both follow the same playing
 * flag.
 */
package app.widget.style;

import android.content.Context;
import android.widget.RemoteViews;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;
import app.player.WidgetGroup;

public class WidgetQueueStyle extends BaseWidget {
    public WidgetQueueStyle(Context context) {
        super(context);
    }

    /**
     * Runs the base binding first, so the divider colour set here is the last one applied to that
     * view.
     */
    @Override protected void bindColors(RemoteViews views, WidgetGroup group, boolean playing) {
        super.bindColors(views, group, playing);
        views.setInt(R.id.widget_queue_item_divider, "setBackgroundColor",
                textColorFor(R.id.widget_queue_item_divider, playing));
    }

    @Override public int getLayoutId() {
        return R.layout.widget_queue;
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_queue;
    }

    /**
     * createStyleByName matches the key "LIST" while createStyle matches the name "List"; both
     * comparisons are case-sensitive.
     */
    @Override public String getKey() {
        return "LIST";
    }

    @Override public String getName() {
        return "List";
    }

    /**
     * The values are ARGB: the divider gets translucent black (alpha 0x0d, about 5%) when playing
     * and translucent white otherwise, and the artist text gets black at alpha 0x8a or white at
     * 0xb3; any other view id takes the base colour.
     */
    @Override public int textColorFor(int viewId, boolean playing) {
        if (viewId == R.id.widget_queue_item_divider) {
            return playing ? 0x0d000000 : 0x0dffffff;
        }
        if (viewId == R.id.widget_queue_item_artist) {
            return playing ? 0x8a000000 : 0xb3ffffff;
        }

        return super.textColorFor(viewId, playing);
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(0, 0x03, 0.60f);
    }

    /**
     * The extra bits total 0x4B17.
     */
    @Override public int getFlags() {
        return super.getFlags()
                | 1
                | 2
                | 4
                | 0x100
                | 0x10
                | 0x200
                | 0x800
                | 0x4000;
    }

}
