/*
 * Draws a drawable resource into a new bitmap of exactly the target size, stretching it to fill;
 * no sampling or config applies.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.image.LoadOptions;
import lib.CancelToken;

/** A drawable resource drawn into a bitmap of the target size; extra is its id. */
public class DrawableLoader extends Loader {

    @Override
    public Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        // extra must be a decimal resource id; any other text throws NumberFormatException, which
        // is not caught here.
        Drawable drawable = ContextCompat.getDrawable(context, Integer.parseInt(loadOptions.extra));
        if (drawable == null) {
            return null;
        }
        // targetWidth and targetHeight must both be positive, since createBitmap rejects zero or
        // less.
        Bitmap bitmap = Bitmap.createBitmap(loadOptions.targetWidth, loadOptions.targetHeight, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
