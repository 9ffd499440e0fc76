/*
 * Builds a film-strip bitmap from a video on the shared MediaStoreConstants executor. Frames are
 * taken at tenths of the duration and drawn side by side into one strip. After each frame is
 * drawn, the same growing strip is posted to the main thread for the listener. release() sets a
 * volatile flag that stops the frame loop and suppresses later callbacks, and it clears the
 * listener.
 */
package thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.MediaStoreConstants;

/**
 * Takes 10 frames spread over a video off the main thread and paints them side by side into one
 * strip; after each frame the listener gets the strip so far.
 */
public class ThumbnailLoader {
    private static final int COUNT = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because release writes it while the worker thread reads it in its loop.
     */
    private volatile boolean released;
    private ThumbnailLoadListener listener;

    public void setListener(ThumbnailLoadListener listener) {
        this.listener = listener;
    }

    public void load(View target, final MediaItem item) {
        MediaStoreConstants.executor.execute(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(item.getPath());
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The metadata duration is in milliseconds, with the item's duration as the
                // fallback; it is converted to microseconds for getFrameAtTime.
                long durationUs = (d == null ? item.getDuration() : Long.parseLong(d)) * 1000L;
                Bitmap strip = null;
                for (int i = 0; i < COUNT && !released; i++) {
                    // Frame i is taken at i tenths of the duration, at the nearest sync frame;
                    // e.g. in a 50 s video, frame 3 is taken at 15,000,000 µs.
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / COUNT, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame == null) {
                        continue;
                    }
                    if (strip == null) {
                        // The strip is sized from the first frame that decodes: ten of its widths
                        // wide and its height tall. Later frames are scaled into slots of that
                        // size.
                        strip = Bitmap.createBitmap(frame.getWidth() * COUNT, frame.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    int w = strip.getWidth() / COUNT;
                    new Canvas(strip).drawBitmap(frame, null, new Rect(i * w, 0, (i + 1) * w, strip.getHeight()), null);
                    final int index = i;
                    final Bitmap result = strip;
                    // Each post hands the listener the same strip object, which the worker keeps
                    // drawing into.
                    handler.post(() -> {
                        if (!released && listener != null) {
                            listener.onThumbnailLoaded(index, item, result);
                        }
                    });
                }
            } catch (Exception e) {
                // no frames: the bar stays plain
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void release() {
        released = true;
        listener = null;
    }

    public interface ThumbnailLoadListener {
        void onThumbnailLoaded(int index, MediaItem item, Bitmap bitmap);
    }
}
