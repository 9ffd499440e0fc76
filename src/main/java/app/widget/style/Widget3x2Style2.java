/*
 * Supplies the fixed layout, size name, key, preview, cell height, default background and flag
 * bits the base widget reads for a second 3*2 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget3x2Style2 extends BaseWidget {
    public Widget3x2Style2(Context context) {
        super(context);
    }

    @Override public int getLayoutId() {
        return R.layout.widget_3x2_2;
    }

    @Override public String getName() {
        return "3*2";
    }

    /**
     * createStyleByName matches this key exactly, upper-case X included; createStyle picks this
     * class for "3*2" only when styleId is 1.
     */
    @Override public String getKey() {
        return "3X2_2";
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_3x2_2;
    }

    @Override public int getCellHeight() {
        return 2;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x0d, 0.70f);
    }

    /**
     * The extra bits 2 | 1 | 0x200 = 0x203 are ORed onto the base flags.
     */
    @Override public int getFlags() {
        return super.getFlags()
                | 2
                | 1
                | 0x200;
    }
}
