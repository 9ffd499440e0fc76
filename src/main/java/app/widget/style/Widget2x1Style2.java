/*
 * Supplies the fixed layout, preview, key, size name, cell height, default background and flag
 * bits the base widget reads for a second 2*1 variant.
 */
package app.widget.style;

import android.content.Context;

import media.video.music.musicplayer.R;
import app.player.BackgroundStyle;
import app.player.BaseWidget;

public class Widget2x1Style2 extends BaseWidget {
    public Widget2x1Style2(Context context) {
        super(context);
    }

    @Override public int getLayoutId() {
        return R.layout.widget_2x1_2;
    }

    @Override public int getPreviewRes() {
        return R.drawable.widget_2x1_2;
    }

    @Override public String getKey() {
        return "2x1_2";
    }

    @Override public String getName() {
        return "2*1";
    }

    /**
     * Replaces the base cell height with 3 for this variant only.
     */
    @Override public int getCellHeight() {
        return 3;
    }

    @Override public BackgroundStyle getDefaultStyle() {
        return BackgroundStyle.create(0, 0x00, 0.6f);
    }

    /**
     * The extra bits 2 | 1 = 3 are ORed onto the base flags, so every base bit stays set.
     */
    @Override public int getFlags() {
        return super.getFlags()
                | 2
                | 1;
    }
}
