/*
 * Cuts a stretch of a video into a new MP4 without re-encoding, on a background executor, and
 * reports back on the main thread. execute converts the millisecond bounds to microseconds and
 * hands them to cut. cut copies the audio and video samples, starting at a sync frame, and rebases
 * their timestamps to zero. execute then records the new file in the media database and posts a
 * filter event. The static running flag and the per-task cancelled flag are shared between the
 * caller's thread and the worker.
 */
package cutter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;

import app.media.MediaStoreConstants;
import app.state.PlayModeFilter;
import database.MediaDatabase;
import util.DebugConfig;
import video.hide.VideoConstants;

/**
 * Cuts a video without re-encoding: copies the samples from the sync frame at or before the start
 * up to the end into VideoConstants.cutDir/NAME.mp4 (MediaExtractor + MediaMuxer), then lists the
 * new file in the video database. One cut runs at a time.
 */
public class VideoCutTask {
    /**
     * Static, so it is shared by every task; it is cleared after the worker ends, whether the cut
     * succeeded, failed or was cancelled.
     */
    private static volatile boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public static boolean isRunning() {
        return running;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns at once. The bounds go from ms to µs, so 2500 ms becomes 2,500,000 µs.
     */
    public void execute(Context context, final MediaItem item, final String name, final long startMs, final long endMs, final CutCallback callback) {
        running = true;
        MediaStoreConstants.executor.execute(() -> {
            File out = new File(VideoConstants.cutDir, name + ".mp4");
            String path = null;
            try {
                cut(item.getPath(), out, startMs * 1000, endMs * 1000, callback);
                // Checked again here because a cancel that arrives after cut returns must still
                // skip the database entry.
                if (!cancelled) {
                    MediaItem cutItem = new MediaItem();
                    cutItem.setMediaType(1);
                    cutItem.setPath(out.getPath());
                    cutItem.setTitle(name);
                    cutItem.setSize(out.length());
                    // This is the requested span, but the copy begins at an earlier sync frame, so
                    // the file can run a little longer.
                    cutItem.setDuration((int) (endMs - startMs));
                    cutItem.setWidth(item.getWidth());
                    cutItem.setHeight(item.getHeight());
                    cutItem.setDateTaken(System.currentTimeMillis());
                    MediaDatabase.insertMedia(Collections.singletonList(cutItem));
                    EventBus.getDefault().post(PlayModeFilter.of(1, -1));
                    path = out.getPath();
                }
            } catch (Exception e) {
                DebugConfig.logError("VideoCutTask", e);
            }
            // path stays null on an exception or a cancel, so the partial output is removed.
            if (path == null) {
                out.delete();
            }
            running = false;
            final String result = path;
            // A cancelled cut gets no onCutFinished call.
            if (!cancelled) {
                handler.post(() -> callback.onCutFinished(result));
            }
        });
    }

    private void cut(String source, File out, long startUs, long endUs, final CutCallback callback) throws Exception {
        out.getParentFile().mkdirs();
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            int count = extractor.getTrackCount();
            int[] outTrack = new int[count];
            int bufferSize = 1024 * 1024;
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // -1 marks a track that is neither audio nor video, and its samples are not
                // written.
                outTrack[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    outTrack[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        // The buffer is at least 1 MiB and grows to the largest max input size any
                        // track declares, so each sample fits.
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // The seek lands on the sync frame at or before the start, so the first copied video
            // frame is decodable.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Holds the time of the first copied sample. Every timestamp is shifted by it: with a
            // base of 9,800,000 µs, a sample at 10,000,000 µs is written at 200,000 µs.
            long base = -1;
            while (!cancelled) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // A negative size means the end of the stream. A time past endUs on any track
                // stops all tracks.
                if (size < 0 || time > endUs) {
                    break;
                }
                if (base < 0) {
                    base = time;
                }
                int track = outTrack[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    boolean sync = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                    info.set(0, size, time - base, sync ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(track, buffer, info);
                }
                // With a start of 10 s, an end of 20 s and a sample at 15 s, progress is 0.5.
                // Samples before the start are clamped to 0, and max(...,1) guards an empty span.
                final float progress = Math.min(1f, Math.max(0f, (time - startUs) / (float) Math.max(endUs - startUs, 1)));
                handler.post(() -> callback.showProgress(progress));
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
        // The cancel is raised as an exception so that execute deletes the file.
        if (cancelled) {
            throw new InterruptedException("cut cancelled");
        }
    }
}
