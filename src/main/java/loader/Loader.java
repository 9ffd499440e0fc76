/*
 * Base of the image loaders: each subclass turns LoadOptions.extra into a bitmap, and several of
 * them read the raw bytes with read and decode them with decode.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.image.LoadOptions;
import lib.CancelToken;

/**
 * Decodes the image that LoadOptions.extra names, for one scheme. decode samples it down to about
 * the target size, in the requested bitmap config.
 */
public abstract class Loader {

    public abstract Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken);

    protected static Bitmap decode(byte[] data, LoadOptions loadOptions) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample while one more halving still meets the target on both sides; a zero
        // target keeps the full size. For 4000x3000 and a 500x500 target, 2 gives 2000x1500, 4
        // gives 1000x750, and 8 would give 500x375, which is short on height, so the sample stays
        // 4.
        while (loadOptions.targetWidth > 0 && loadOptions.targetHeight > 0
                && options.outWidth / (sample * 2) >= loadOptions.targetWidth
                && options.outHeight / (sample * 2) >= loadOptions.targetHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = loadOptions.config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    protected static byte[] read(InputStream in) throws IOException {
        // Closes the stream it is given, even when reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Stops at end of stream, where read returns -1; a read of zero bytes also ends the
            // loop.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
