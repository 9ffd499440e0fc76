/*
 * Supplies the fixed layout, preview, key, size name, default background and flag bits the base
 * widget reads for the first 4*1 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x1Style1 extends BaseWidget {
    public Widget4x1Style1(Context context) {
        super(context);
    }

	@Override public int getLayoutId() {
        return R.layout.widget_4x1_1;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x1_1;
    }

    @Override public String getKey() {
        return "4x1_1";
    }

    /**
     * createStyle returns this class for "4*1" when styleId is anything other than 1, 2 or 3.
     */
    @Override public String getName() {
        return "4*1";
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x0c, 0.70f);
    }

    /**
     * The extra bits combine to 0x119 and are ORed onto the base flags.
     */
    @Override public int getFlags() {
        return super.getFlags() |
                1 |
                8 |
                0x100 |
                0x10;
    }
}
