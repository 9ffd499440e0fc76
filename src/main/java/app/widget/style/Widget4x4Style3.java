/*
 * Supplies the fixed cell width and height, layout, preview, key, size name, default background
 * and flag bits the base widget reads for a third 4*4 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x4Style3 extends BaseWidget {
    public Widget4x4Style3(Context context) {
        super(context);
    }

    /**
     * Replaces the base cell width with 2, paired with the cell height of 3 further down.
     */
    @Override
    public int getCellWidth() {
        return 2;
    }

    @Override public int getLayoutId() {
        return R.layout.widget_4x4_3;
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x4_3;
    }

    @Override public String getKey() {
        return "4x4_3";
    }

    /**
     * createStyle chooses this class for "4*4" when styleId is 2.
     */
    @Override public String getName() {
        return "4*4";
    }

    @Override public int getCellHeight() {
        return 3;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x00, 0.70f);
    }

    @Override public int getFlags() {
        return super.getFlags() |
                1 |
                2 |
                4 |
                0x100 |
                0x10 |
                0x200;
    }
}
