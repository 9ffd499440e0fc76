package transform;

import android.graphics.Bitmap;

import app.image.LoadOptions;

/**
 * Scales the bitmap down to fit inside the target size, keeping its aspect ratio; smaller bitmaps
 * stay as they are.
 */
public class DefaultTransformation implements Transformer {

    @Override
    public Bitmap transform(Bitmap bitmap, LoadOptions loadOptions) {
        float scale = Math.min((float) loadOptions.targetWidth / bitmap.getWidth(), (float) loadOptions.targetHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    @Override
    public String getCacheKey() {
        return "DefaultTransformation";
    }
}
