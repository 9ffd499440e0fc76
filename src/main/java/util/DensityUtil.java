package util;

import android.content.Context;
import android.graphics.Paint;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The baseline that puts the text's top at {@code top}. */
    public static float textBaseline(Paint paint, float top) {
        return top - paint.getFontMetrics().top;
    }
}
