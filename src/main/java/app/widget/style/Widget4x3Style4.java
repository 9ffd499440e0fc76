/*
 * Supplies the fixed layout, preview, key, size name, cell height, default background, default
 * album image and flag bits the base widget reads for a fourth 4*3 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget4x3Style4 extends BaseWidget {
    public Widget4x3Style4(Context context) {
        super(context);
    }

	@Override public int getLayoutId() {
        return R.layout.widget_4x3_4;
	}

    @Override public int getPreviewRes() {
        return R.drawable.widget_4x3_4;
    }

    @Override public String getKey() {
        return "4x3_4";
    }

    /**
     * createStyle chooses this class for "4*3" when styleId is 3.
     */
    @Override public String getName() {
        return "4*3";
    }

    @Override public int getCellHeight() {
        return 3;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(1, 0x02, 0.70f);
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
