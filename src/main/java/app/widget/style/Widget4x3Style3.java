/*
 * Supplies the fixed layout, preview, key, size name, default background and flag bits the base
 * widget reads for a third 4*3 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x3Style3 extends BaseWidget {
    public Widget4x3Style3(Context context) {
        super(context);
    }

	@Override public int getLayoutId() {
        return R.layout.widget_4x3_3;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x3_3;
    }

    @Override public String getKey() {
        return "4x3_3";
    }

    /**
     * createStyle chooses this class for "4*3" when styleId is 2.
     */
    @Override public String getName() {
        return "4*3";
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x01, 0.70f);
    }

    /**
     * The extra bits total 0x316; bit 1 is not among them.
     */
    @Override public int getFlags() {
        return super.getFlags() |
                2 |
                4 |
                0x100 |
                0x10 |
                0x200;
    }
}
