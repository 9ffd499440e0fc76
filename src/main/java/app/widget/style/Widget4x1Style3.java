/*
 * Supplies the fixed layout, preview, key, size name, cell height, default background and flag
 * bits the base widget reads for a third 4*1 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x1Style3 extends BaseWidget {
    public Widget4x1Style3(Context context) {
        super(context);
    }

	@Override public int getLayoutId() {
        return R.layout.widget_4x1_3;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x1_3;
    }

    @Override public String getKey() {
        return "4x1_3";
    }

    /**
     * createStyle chooses this class for "4*1" when styleId is 2.
     */
    @Override public String getName() {
        return "4*1";
    }

    @Override public int getCellHeight() {
        return 3;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x03, 0.70f);
    }

    /**
     * The extra bits total 0x119, the same set that the 4x1_1 variant adds.
     */
    @Override public int getFlags() {
        return super.getFlags() |
                1 |
                8 |
                0x100 |
                0x10;
    }
}
