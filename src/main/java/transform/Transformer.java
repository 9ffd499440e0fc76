package transform;

import android.graphics.Bitmap;

import app.image.LoadOptions;

/**
 * Turns a decoded bitmap into the one shown; the key tells cached results of different
 * transformers apart.
 */
public interface Transformer {
    Bitmap transform(Bitmap bitmap, LoadOptions loadOptions);

    String getCacheKey();
}
