package transform;

import android.graphics.Bitmap;

import app.image.LoadOptions;

/**
 * Fills the target size keeping the aspect ratio: scales the bitmap to cover it, then cuts the
 * middle out.
 */
public class SecondaryTransformation implements Transformer {

    @Override
    public Bitmap transform(Bitmap bitmap, LoadOptions loadOptions) {
        int w = loadOptions.targetWidth;
        int h = loadOptions.targetHeight;
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(w, Math.round(bitmap.getWidth() * scale)),
                Math.max(h, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
    }

    @Override
    public String getCacheKey() {
        return "SecondaryTransformation";
    }
}
