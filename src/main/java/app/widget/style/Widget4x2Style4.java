/*
 * Supplies the fixed layout, preview, key, size name, default background and flag bits the base
 * widget reads for a fourth 4*2 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x2Style4 extends BaseWidget {
    public Widget4x2Style4(Context context){
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x2_4;
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x2_4;
    }

    @Override public String getKey() {
        return "4x2_4";
    }

    /**
     * createStyle falls back to this class for "4*2" when styleId is not 0, 1 or 2.
     */
    @Override public String getName() {
        return "4*2";
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x06, 0.70f);
    }

    /**
     * The extra bits 8 | 0x200 | 0x2000 = 0x2208 are ORed onto the base flags.
     */
    @Override public int getFlags() {
        return super.getFlags()
                | 8
                | 0x200
                | 0x2000;
    }
}
