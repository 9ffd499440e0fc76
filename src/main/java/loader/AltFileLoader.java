/*
 * Reads a media file's embedded picture by path with MediaMetadataRetriever and decodes it through
 * Loader.decode; any runtime failure gives null.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.image.LoadOptions;
import lib.CancelToken;

/** The picture embedded in an audio file; extra is its path. */
public class AltFileLoader extends Loader {

    @Override
    public Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(loadOptions.extra);
            // A file with no embedded picture gives null bytes, which decode turns into a null
            // bitmap.
            return decode(retriever.getEmbeddedPicture(), loadOptions);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release is attempted on every path, and its own failure is swallowed so it can't
            // replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
