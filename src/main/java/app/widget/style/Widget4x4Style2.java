/*
 * Supplies the fixed layout, preview, key, size name, cell height, default background, default
 * album image and flag bits the base widget reads for a second 4*4 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x4Style2 extends BaseWidget {
    public Widget4x4Style2(Context context) {
        super(context);
    }

    @Override public int getLayoutId() {
        return R.layout.widget_4x4_2;
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x4_2;
    }

    @Override public String getKey() {
        return "4x4_2";
    }

    /**
     * createStyle chooses this class for "4*4" when styleId is 1.
     */
    @Override public String getName() {
        return "4*4";
    }

    @Override public int getCellHeight() {
        return 3;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(0, 0x01, 0.60f);
    }

    /**
     * Replaces the base default album drawable with the circular one.
     */
    @Override public int defaultAlbumRes() {
        return R.drawable.widget_default_album_circle_t;
    }

    /**
     * The extra bits total 0x317.
     */
    @Override
    public int getFlags() {
        return super.getFlags()
                | 1
                | 2
                | 4
                | 0x100
                | 0x10
                | 0x200
                ;
    }
}
