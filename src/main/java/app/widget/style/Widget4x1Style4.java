/*
 * Supplies the fixed layout, preview, key, size name, cell height, default background, default
 * album image and flag bits the base widget reads for a fourth 4*1 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x1Style4 extends BaseWidget {
    public Widget4x1Style4(Context context) {
        super(context);
    }

    @Override public int getLayoutId() {
        return R.layout.widget_4x1_4;
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x1_4;
    }

    @Override public String getKey() {
        return "4x1_4";
    }

    /**
     * createStyle chooses this class for "4*1" when styleId is 3.
     */
    @Override public String getName() {
        return "4*1";
    }

    @Override public int getCellHeight() {
        return 3;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(0, 0x09, 0.60f);
    }

    /**
     * Replaces the base default album drawable with the circular one, which the 4x3_4 and 4x4_2
     * variants also use.
     */
    @Override public int defaultAlbumRes() {
        return R.drawable.widget_default_album_circle_t;
    }

    /**
     * The extra bits 1, 2, 4, 0x100 and 0x10 total 0x117 and are ORed onto the base flags.
     */
    @Override
    public int getFlags() {
        return super.getFlags()
                | 1
                | 2
                | 4
                | 0x100
                | 0x10
                ;
    }
}
