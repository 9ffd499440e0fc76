/*
 * Runs the video scan on a background thread. scan() queues a job that reads MediaStore's videos
 * into MediaDatabase as media type 1. It then removes stored rows of that type whose file no
 * longer exists, and only after both steps posts PlayModeFilter.of(1, -1) on the default EventBus.
 */
package scanner;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.state.PlayModeFilter;
import database.MediaDatabase;
import util.App;

/**
 * Reads the device's videos from MediaStore into the video library, drops rows whose file is gone,
 * then posts PlayModeFilter.of(1, -1) so the video lists reload.
 */
public class MediaScanner {
    private static final MediaScanner INSTANCE = new MediaScanner();
    /**
     * A single thread means scans requested back to back run one after another and never overlap
     * in the database.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static MediaScanner getInstance() {
        return INSTANCE;
    }

    public void scan() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                scan(App.getInstance().getContext());
                // Posted after scan returns, so receivers that reload the lists see the inserted
                // and pruned rows.
                EventBus.getDefault().post(PlayModeFilter.of(1, -1));
            }
        });
    }

    private void scan(Context context) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.ALBUM};
        List<MediaItem> found = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Rows without a path, or whose file is missing on disk, are skipped rather than
                // stored.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                MediaItem item = new MediaItem();
                item.setMediaType(1);
                item.setPath(path);
                // A null MediaStore title falls back to the file name, e.g.
                // /sdcard/Movies/trip.mp4 gives trip.mp4.
                item.setTitle(title != null ? title : new File(path).getName());
                item.setDuration(c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                item.setSize(c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                // MediaStore's DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds,
                // e.g. 1000 becomes 1000000.
                item.setDateTaken(c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000);
                item.setArtist(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)));
                item.setAlbum(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)));
                found.add(item);
            }
        }
        // Insert first, then prune: queryAll(1) reads back every stored video, so rows left from
        // earlier scans are checked too, not just the ones found now.
        MediaDatabase.insertMedia(found);
        List<MediaItem> gone = new ArrayList<>();
        for (MediaItem item : MediaDatabase.queryAll(1)) {
            if (!new File(item.getPath()).exists()) {
                gone.add(item);
            }
        }
        MediaDatabase.deleteMedia(gone, true);
    }
}
