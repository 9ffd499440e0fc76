/*
 * Supplies the fixed layout, key, size name, preview, default background and flag bits the base
 * widget reads for the first 3*2 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget3x2Style1 extends BaseWidget {
    public Widget3x2Style1(Context context) {
        super(context);
    }

    @Override public int getLayoutId() {
        return R.layout.widget_3x2_1;
    }

    /**
     * The upper-case X matters: createStyleByName compares this key exactly.
     */
    @Override public String getKey() {
        return "3X2_1";
    }

    @Override public String getName() {
        return "3*2";
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_3x2_1;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x0a, 0.70f);
    }

    /**
     * The extra bits combine to 0x316 before being ORed onto the base flags.
     */
    @Override public int getFlags() {
        return super.getFlags()
                | 2
                | 4
                | 0x10
                | 0x100
                | 0x200;
    }
}
