/*
 * Supplies the fixed layout, preview, key, size name, default background and flag bits the base
 * widget reads for one stateless 2*1 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget2x1Style1 extends BaseWidget {
    public Widget2x1Style1(Context context) {
        super(context);
    }

    @Override public int getLayoutId() {
        return R.layout.widget_2x1_1;
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_2x1_1;
    }

    @Override public String getKey() {
        return "2x1_1";
    }

    /**
     * WidgetStyleFactory.createStyle also falls back to this class for unknown or null size names
     * when styleId is not 1.
     */
    @Override public String getName() {
        return "2*1";
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x0, 0.70f);
    }

    @Override public int getFlags() {
        return super.getFlags()
                | 2;
    }
}
