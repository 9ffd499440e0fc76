/*
 * Supplies the fixed layout, preview, key, size name, default background and flag bits the base
 * widget reads for a second 4*1 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x1Style2 extends BaseWidget {
    public Widget4x1Style2(Context context) {
        super(context);
    }

	@Override public int getLayoutId() {
        return R.layout.widget_4x1_2;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x1_2;
    }

    @Override public String getKey() {
        return "4x1_2";
    }

    /**
     * createStyle chooses this class for "4*1" when styleId is 1.
     */
    @Override public String getName() {
        return "4*1";
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x0b, 0.70f);
    }

    /**
     * Unlike the 4x1_1 variant, bit 1 is not added here; the extra bits total 0x118.
     */
    @Override public int getFlags() {
        return super.getFlags() |
                8 |
                0x100 |
                0x10;
    }
}
