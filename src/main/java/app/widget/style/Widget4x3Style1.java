/*
 * Supplies the fixed layout, preview, key, size name, cell height, default background and flag
 * bits the base widget reads for the first 4*3 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x3Style1 extends BaseWidget {
    public Widget4x3Style1(Context context) {
        super(context);
    }

	@Override public int getLayoutId() {
        return R.layout.widget_4x3_1;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x3_1;
    }

    @Override public String getKey() {
        return "4x3_1";
    }

    /**
     * createStyle falls back to this class for "4*3" when styleId is not 1 through 5, for example
     * 0 or 7.
     */
    @Override public String getName() {
        return "4*3";
    }

    @Override public int getCellHeight() {
        return 2;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(0, 0x05, 0.60f);
    }

    /**
     * The extra bits total 0x317.
     */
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
