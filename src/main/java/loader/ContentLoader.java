/*
 * Opens the content uri through the ContentResolver, reads the bytes and decodes them sampled to
 * the target size; I/O and permission failures give null.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.image.LoadOptions;
import lib.CancelToken;

/** An image behind a content uri; extra is the uri. */
public class ContentLoader extends Loader {

    @Override
    public Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        try {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(loadOptions.extra));
            // openInputStream can return null for a provider; that case gives null as well.
            return in == null ? null : decode(read(in), loadOptions);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
