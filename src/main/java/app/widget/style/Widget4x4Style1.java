/*
 * Supplies the fixed cell width, layout, preview, key, size name, default background and flag bits
 * the base widget reads for the first 4*4 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x4Style1 extends BaseWidget {
    public Widget4x4Style1(Context context){
        super(context);
    }

    @Override
    public int getCellWidth() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x4_1;
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x4_1;
    }

    @Override
    public String getKey() {
        return "4x4_1";
    }

    /**
     * createStyle falls back to this class for "4*4" when styleId is neither 1 nor 2.
     */
    @Override public String getName() {
        return "4*4";
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x0d, 0.70f);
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
