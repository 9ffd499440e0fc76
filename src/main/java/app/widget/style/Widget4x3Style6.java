/*
 * Supplies the fixed cell width and height, layout, preview, key, size name, default background
 * and flag bits the base widget reads for a sixth 4*3 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x3Style6 extends BaseWidget {
    public Widget4x3Style6(Context context) {
        super(context);
    }

    /**
     * Replaces the base cell width with 2; the cell height is replaced with 3 further down.
     */
    @Override public int getCellWidth() {
        return 2;
    }

    @Override public int getLayoutId() {
        return R.layout.widget_4x3_6;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x3_6;
    }

    @Override public String getKey() {
        return "4x3_6";
    }

    /**
     * createStyle chooses this class for "4*3" when styleId is 5, the highest id it checks.
     */
    @Override public String getName() {
        return "4*3";
    }

    @Override public int getCellHeight() {
        return 3;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x07, 0.70f);
    }

    @Override public int getFlags() {
        return super.getFlags() |
                1 |
                2 |
                4 |
                0x200;
    }

}
