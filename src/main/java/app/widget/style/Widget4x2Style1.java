/*
 * Supplies the fixed layout, preview, key, size name, default background and flag bits the base
 * widget reads for the first 4*2 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x2Style1 extends BaseWidget {
    public Widget4x2Style1(Context context) {
        super(context);
    }

	@Override public int getLayoutId() {
        return R.layout.widget_4x2_1;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x2_1;
    }

    @Override public String getKey() {
        return "4x2_1";
    }

    /**
     * createStyle chooses this class for "4*2" when styleId is 1, not 0.
     */
    @Override public String getName() {
        return "4*2";
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x0e, 0.70f);
    }

    /**
     * The extra bits total 0x207, ORed onto the base flags.
     */
    @Override public int getFlags() {
        return super.getFlags() |
                1 |
                2 |
                4 |
                0x200;
    }
}
