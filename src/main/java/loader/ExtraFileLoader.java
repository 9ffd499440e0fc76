/*
 * Grabs one frame of a video by path with MediaMetadataRetriever; the bitmap comes straight from
 * the retriever, without Loader.decode's sampling or config.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.image.LoadOptions;
import lib.CancelToken;

/** A frame of a video file, offset milliseconds in; extra is its path. */
public class ExtraFileLoader extends Loader {

    @Override
    public Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(loadOptions.extra);
            // offset is in milliseconds and the retriever takes microseconds, so 2500 becomes
            // 2500000.
            return retriever.getFrameAtTime(loadOptions.offset * 1000L);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release runs on every path, and any failure it raises is ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
