/*
 * Supplies the fixed layout, preview, key, size name, cell height, default background and flag
 * bits the base widget reads for a second 4*2 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x2Style2 extends BaseWidget {
    public Widget4x2Style2(Context context) {
        super(context);
    }

	@Override public int getLayoutId() {
        return R.layout.widget_4x2_2;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x2_2;
    }

    @Override public String getKey() {
        return "4x2_2";
    }

    /**
     * createStyle returns this class for "4*2" when styleId is 0, ahead of Widget4x2Style1, which
     * is chosen when styleId is 1.
     */
    @Override public String getName() {
        return "4*2";
    }

    @Override public int getCellHeight() {
        return 2;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x0c, 0.70f);
    }

    /**
     * The extra bits total 0x317, ORed onto the base flags so that base bits stay set.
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
