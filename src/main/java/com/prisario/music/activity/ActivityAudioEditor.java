/*
 * Two seek bars pick the start and end, read as milliseconds of the song, and onProgressChanged
 * pushes a moved bar back so the start never passes the end. A save tap converts both to
 * microseconds and runs cut on a background task. cut hands WAV files to cutWav, which patches the
 * header and copies PCM bytes. Other files are read through MediaExtractor, with MP3 frames
 * written raw and other audio muxed into MPEG-4. Partial output is deleted on failure, and a
 * finished file is media-scanned and announced before the screen closes.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import data.BackgroundTask;
import media.video.music.musicplayer.R;
import playback.control.MusicListUtil;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Trims a song: the chosen range is copied, without re-encoding, to a new file beside it (MP3
 * frames as they are, WAV as its header and PCM bytes, other audio into an MPEG-4 file).
 */
public class ActivityAudioEditor extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Music music;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView startText;
    private TextView endText;

    public static void startWithMusic(Activity activity, Music music) {
        activity.startActivity(new Intent(activity, ActivityAudioEditor.class).putExtra("music", music));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        return music == null || music.getDuration() <= 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_editor_title);
        ((TextView) view.findViewById(R.id.audio_editor_name)).setText(music.getTitle());
        startBar = view.findViewById(R.id.audio_editor_start);
        endBar = view.findViewById(R.id.audio_editor_end);
        startText = view.findViewById(R.id.audio_editor_start_text);
        endText = view.findViewById(R.id.audio_editor_end_text);
        startBar.setMax(music.getDuration());
        endBar.setMax(music.getDuration());
        // The end bar starts at the full length, so the default range is the whole song.
        endBar.setProgress(music.getDuration());
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.audio_editor_save).setOnClickListener(this);
        updateTimes();
    }

    private void updateTimes() {
        startText.setText(MusicListUtil.formatTime(startBar.getProgress()));
        endText.setText(MusicListUtil.formatTime(endBar.getProgress()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The start stays before the end.
        if (seekBar == startBar && progress > endBar.getProgress()) {
            // A start dragged past the end is pulled back to it, and an end dragged below the
            // start is pushed up to it. Equal values are allowed here, and onClick rejects them.
            startBar.setProgress(endBar.getProgress());
        } else if (seekBar == endBar && progress < startBar.getProgress()) {
            endBar.setProgress(startBar.getProgress());
        }
        updateTimes();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Progress is in milliseconds; multiplying by 1000L gives MediaExtractor's microseconds as
        // a long, so the product cannot overflow an int.
        final long startUs = startBar.getProgress() * 1000L;
        final long endUs = endBar.getProgress() * 1000L;
        // An empty range, as after the bars meet, is refused before any file is made.
        if (endUs <= startUs) {
            ToastUtil.show(this, R.string.audio_editor_range_error);
            return;
        }
        // Disabled so a second tap cannot start another trim while this one runs; only failure
        // turns it back on.
        v.setEnabled(false);
        BackgroundTask.execute(() -> {
            File out = null;
            try {
                // cut returns null when the file has no audio track, and a thrown error also
                // leaves out null, so both cases end as a failed trim.
                out = cut(music.getPath(), startUs, endUs);
            } catch (IOException | RuntimeException e) {
                // Reported below as a failed trim.
            }
            if (out != null) {
                // Scanning adds the new file to the media store so other apps can list it.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{out.getPath()}, null, null);
                ToastUtil.show(this, getString(R.string.audio_editor_saved, out.getPath()));
                // finish is posted to the UI thread because this code runs on the background task.
                runOnUiThread(this::finish);
            } else {
                ToastUtil.show(this, R.string.audio_editor_failed);
                runOnUiThread(() -> v.setEnabled(true));
            }
        });
    }

    /** Copies the samples of the first audio track between the two times into a new file; null when the file has no audio track. */
    static File cut(String path, long startUs, long endUs) throws IOException {
        // The WAV path is chosen by file extension alone, not by content.
        if (path.toLowerCase(Locale.ROOT).endsWith(".wav")) {
            return cutWav(new File(path), startUs, endUs);
        }
        MediaExtractor extractor = new MediaExtractor();
        File out = null;
        try {
            extractor.setDataSource(path);
            int track = -1;
            MediaFormat format = null;
            // Stops at the first track whose MIME type starts with audio/, and format keeps that
            // track's format.
            for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
                format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    track = i;
                }
            }
            if (track < 0) {
                return null;
            }
            boolean mp3 = MediaFormat.MIMETYPE_AUDIO_MPEG.equals(format.getString(MediaFormat.KEY_MIME));
            out = outFile(new File(path), mp3 ? ".mp3" : ".m4a");
            extractor.selectTrack(track);
            // Starts from the sync sample at or before startUs, so the output may begin slightly
            // before the chosen start.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // The buffer is sized to the track's largest sample when the format states it, else 1
            // MiB.
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            if (mp3) {
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    int size;
                    // Reads until the track ends (a negative size) or a sample starts after endUs;
                    // a sample starting exactly at endUs is kept.
                    while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                        // MP3 frames need no container, so the samples are written back to back.
                        stream.write(buffer.array(), 0, size);
                        extractor.advance();
                    }
                }
            } else {
                MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                try {
                    // The output track reuses the source format, so samples are copied as encoded.
                    int outTrack = muxer.addTrack(format);
                    muxer.start();
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    int size;
                    while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                        // Timestamps are shifted to start at 0; samples before startUs, coming
                        // from the earlier sync point, are clamped to 0.
                        info.set(0, size, Math.max(0, extractor.getSampleTime() - startUs),
                                (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                        muxer.writeSampleData(outTrack, buffer, info);
                        extractor.advance();
                    }
                    // stop finishes the MPEG-4 file, and release runs even if writing throws.
                    muxer.stop();
                } finally {
                    muxer.release();
                }
            }
            return out;
        } catch (IOException | RuntimeException e) {
            if (out != null) {
                // Removes the half-written file before the error goes on to the caller.
                out.delete();
            }
            throw e;
        } finally {
            extractor.release();
        }
    }

    /** A free name beside the song: NAME_cutN with the given extension. */
    private static File outFile(File src, String extension) {
        // "song.mp3" gives the base "song"; a name without a dot is kept whole.
        String base = src.getName().contains(".") ? src.getName().substring(0, src.getName().lastIndexOf('.')) : src.getName();
        File out;
        int n = 1;
        do {
            // Tries song_cut1, song_cut2 and so on until a name is free.
            out = new File(src.getParentFile(), base + "_cut" + n++ + extension);
        } while (out.exists());
        return out;
    }

    /** A WAV range: the song's header, with the sizes of the range, and the PCM bytes between the two times. */
    private static File cutWav(File src, long startUs, long endUs) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            // Skips the 12-byte RIFF header to reach the first chunk.
            in.seek(12);
            int byteRate = 0;
            int align = 1;
            long size;
            // Chunks up to "data": the byte rate and frame size come from "fmt ".
            while (true) {
                int id = in.readInt();
                // Chunk sizes are little-endian while readInt reads big-endian, so the bytes are
                // reversed. The mask keeps sizes above 2^31 positive.
                size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                // Chunks are padded to an even length, so an odd size skips one more byte.
                long next = in.getFilePointer() + size + (size & 1);
                if (id == 0x64617461) {
                    break;
                }
                if (id == 0x666d7420) {
                    // Skips the format tag, channel count and sample rate to reach the byte rate
                    // and block align.
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt());
                    align = Short.reverseBytes(in.readShort());
                }
                in.seek(next);
            }
            // The pointer sits right after the data chunk's size field, where the samples begin;
            // every byte before it is copied as the header.
            long dataStart = in.getFilePointer();
            // The byte offset is rounded down to a whole frame and capped at the data size. With
            // byteRate 176400, align 4 and startUs 1000010, 176401 bytes becomes 176400.
            long from = Math.min(size, startUs * byteRate / 1000000 / align * align);
            // The end offset is found the same way, and length is the number of bytes between the
            // two.
            long length = Math.min(size, endUs * byteRate / 1000000 / align * align) - from;
            byte[] header = new byte[(int) dataStart];
            in.seek(0);
            in.readFully(header);
            // Rewrites the RIFF size at offset 4 and the data chunk size in the header's last 4
            // bytes, both little-endian, to match the cut length.
            ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(4, (int) (dataStart - 8 + length)).putInt(header.length - 4, (int) length);
            File out = outFile(src, ".wav");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(header);
                in.seek(dataStart + from);
                byte[] buffer = new byte[1 << 16];
                // Copies in 64 KiB blocks, and the last block is only what is left.
                for (long left = length; left > 0; left -= buffer.length) {
                    int n = (int) Math.min(buffer.length, left);
                    in.readFully(buffer, 0, n);
                    stream.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                // The partial output is removed before the error is passed on.
                out.delete();
                throw e;
            }
            return out;
        }
    }
}
