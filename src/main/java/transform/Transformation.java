package transform;

import android.graphics.Bitmap;

import app.image.LoadOptions;

/**
 * Scales the bitmap to exactly the target size, ignoring its aspect ratio.
 */
public class Transformation implements Transformer {

    @Override
    public Bitmap transform(Bitmap bitmap, LoadOptions loadOptions) {
        if (bitmap.getWidth() == loadOptions.targetWidth && bitmap.getHeight() == loadOptions.targetHeight) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, loadOptions.targetWidth, loadOptions.targetHeight, true);
    }

    @Override
    public String getCacheKey() {
        return "Transformation";
    }
}
