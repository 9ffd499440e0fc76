/*
 * Turns an audio file's per-frame gains into a zoomable waveform of vertical bars, plus time
 * labels placed along it. computeWaveData smooths the gains, rescales them into 0–255 bins, and
 * trims the quietest 5% and loudest 1% through a histogram. It stores one height per frame in the
 * range 0..1. buildDrawPoints averages those heights in groups set by the zoom level and turns
 * each group into a line segment sized to the view. No bars exist until updateSize supplies a
 * positive width and height, and each size or level change rebuilds them. getPoints, getTimeOffset
 * and getTimePoints all read that rebuilt bar array.
 */
package com.prisario.music.model.soundclip;

import android.util.Log;

import util.DebugConfig;
import util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import audio.AudioFile;

public class SoundWaveData {

    private AudioFile audioFile;
    /**
     * One squared, normalised height per audio frame, each between 0 and 1.
     */
    private float[] waveData;
    /**
     * Used vertically: it is subtracted from the view height and added to every y coordinate of a
     * bar.
     */
    private float offsetX;
    /**
     * X of the first bar and of the 0:00 time label.
     */
    private float startX;
    private float endPadding;
    /**
     * Four floats per bar (x, top, x, bottom); this is an empty array whenever there is no size or
     * no data.
     */
    private float[] drawPoints;

    private int width, height;
    private boolean isAac;
    /**
     * Reused buffer returned by getPoints, so a later call overwrites what an earlier caller
     * received.
     */
    private float[] cachedPoints;

    /**
     * Zoom level; zoomIn and zoomOut keep it within 0..4.
     */
    private int level = 0;

    public SoundWaveData(AudioFile audioFile) {
        this.audioFile = audioFile;
        if (audioFile != null) {
            isAac = "aac".equals(FileUtil.getExtension(audioFile.getPath(), false));
            // The size is still zero here, so this leaves drawPoints empty until updateSize runs.
            computeWaveData();
        }

    }

    private void computeWaveData() {
        /* L / 3 + M / 3 + N / 3 */
        int numFrames = audioFile.getNumFrames();
        int[] frameGains = audioFile.getFrameGains();
        float[] smoothedGains = new float[numFrames];
        // One or two frames have no neighbours to average, so their gains are copied unchanged;
        // zero frames give empty arrays.
        if (numFrames == 1) {
            smoothedGains[0] = frameGains[0];
        } else if (numFrames == 2) {
            smoothedGains[0] = frameGains[0];
            smoothedGains[1] = frameGains[1];
        } else if (numFrames > 2) {
            // End frames average two values and inner frames average three; for gains 3, 6, 9 this
            // gives 4.5, 6, 7.5.
            smoothedGains[0] =
                    (frameGains[0] / 2.0f) + (frameGains[1] / 2.0f);
            for (int i = 1; i < numFrames - 1; i++) {
                smoothedGains[i] =
                        (frameGains[i - 1] / 3.0f) +
                                (frameGains[i] / 3.0f) +
                                (frameGains[i + 1] / 3.0f);
            }
            smoothedGains[numFrames - 1] =
                    (frameGains[numFrames - 2] / 2.0f) +
                            (frameGains[numFrames - 1] / 2.0f);
        }

        // Make sure the range is no more than 0 - 255
        float maxGain = 1.0f;
        for (int i = 0; i < numFrames; i++) {
            if (smoothedGains[i] > maxGain) {
                maxGain = smoothedGains[i];
            }
        }
        float scaleFactor = 1.0f;
        // The max starts at 1, so scaling happens only above 255; a peak of 510 gives a factor of
        // 0.5.
        if (maxGain > 255.0) {
            scaleFactor = 255 / maxGain;
        }

        // Build histogram of 256 bins and figure out the new scaled max
        maxGain = 0;
        int gainHist[] = new int[256];
        for (int i = 0; i < numFrames; i++) {
            int smoothedGain = (int) (smoothedGains[i] * scaleFactor);
            if (smoothedGain < 0)
                smoothedGain = 0;
            if (smoothedGain > 255)
                smoothedGain = 255;

            if (smoothedGain > maxGain)
                maxGain = smoothedGain;

            gainHist[smoothedGain]++;
        }

        // Re-calibrate the min to be 5%
        float minGain = 0;
        int sum = 0;
        // This climbs from bin 0 until at least numFrames/20 frames are counted; for 1000 frames
        // that is 50. With fewer than 20 frames the limit is 0 and minGain stays 0.
        while (minGain < 255 && sum < numFrames / 20) {
            sum += gainHist[(int) minGain];
            minGain++;
        }

        // Re-calibrate the max to be 99%
        sum = 0;
        // This walks down from the top until numFrames/100 frames are counted, and it never goes
        // below 2; with fewer than 100 frames the max is unchanged.
        while (maxGain > 2 && sum < numFrames / 100) {
            sum += gainHist[(int) maxGain];
            maxGain--;
        }

        // Compute the heights
        float[] heights = new float[numFrames];
        // A floor of 1 avoids dividing by zero when the trimmed min meets or passes the max.
        float range = Math.max(1, maxGain - minGain);
        for (int i = 0; i < numFrames; i++) {
            float value = (smoothedGains[i] * scaleFactor - minGain) / range;
            if (value < 0.0)
                value = 0.0f;
            if (value > 1.0)
                value = 1.0f;
            // Squaring pushes quiet frames down further: 0.5 becomes 0.25.
            heights[i] = value * value;
        }
        waveData = heights;
        buildDrawPoints();
    }

    private void buildDrawPoints() {
        if (audioFile == null || width <= 0 || height <= 0) {
            this.drawPoints = new float[0];
            return;
        }
        float[] points = simplifyWave();
        if (points == null) {
            this.drawPoints = new float[0];
        } else {
            int len = points.length;
            float height = this.height - offsetX;
            // Each sample becomes a vertical line: x, top, x, bottom
            this.drawPoints = new float[len * 4];
            for (int i = 0; i < len; i++) {
                float p = points[i];
                // The bar spans 90% of the usable height and is at least 1 pixel. With height 100
                // and offsetX 20 the usable height is 80, so p = 0.5 gives 36, from y 42 to y 78.
                p *= height;
                p *= 0.9f;
                p = Math.max(1, p);
                drawPoints[i * 4] = startX + i;
                drawPoints[i * 4 + 1] = (height - p) / 2 + offsetX;
                drawPoints[i * 4 + 2] = startX + i;
                drawPoints[i * 4 + 3] = (height + p) / 2 + offsetX;
            }
        }
    }

    private float[] simplifyWave() {
        if (waveData == null || waveData.length <= 0) {
            return null;
        }
        int simple = getSampleStep();
        Log.e("SoundWaveData", "simple:" + simple);
        // At step 1 the wave array itself is returned, not a copy.
        if (simple <= 1) {
            return waveData;
        }
        // Integer division drops the trailing frames that cannot fill a group: 10 frames at step 4
        // give 2 bars from the first 8.
        int length = waveData.length / simple;
        float[] data = new float[length];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < simple; j++) {
                data[i] += waveData[i * simple + j] / simple;
            }
        }
        return data;
    }

    public boolean canZoomOut() {
        return this.level > 0;
    }

    public boolean canZoomIn() {
        // The next level doubles the step and roughly halves the bar count, so the strip must be
        // at least twice the width first.
        return level < 4 && getPointCount() + startX + endPadding >= width * 2;
    }

    public float getSecondWidth() {
        if (audioFile == null) {
            return 1;
        }
        // Total length in milliseconds: samples per frame × 1000 / rate gives ms per frame, times
        // the frame count. For example, 1152 / 44100 Hz ≈ 26.1 ms, and × 1000 frames ≈ 26122 ms.
        return audioFile.getSamplesPerFrame() * 1000.0f / audioFile.getSampleRate() * audioFile.getNumFrames();
    }

    public int getTimeOffset(float n) {
        // Maps a bar position to milliseconds in proportion to the bar count.
        return (int) (getSecondWidth() * (n / getPointCount()));
    }

    public int getSampleIndex(float n) {
        return (int) (audioFile.getNumFrames() * (n / getPointCount()));
    }

    public int getLevel() {
        return this.level;
    }

    public int getSampleStep() {
        // The step doubles per level: levels 0 to 4 give 1, 2, 4, 8, 16.
        return level > 0 ? 2 << (level - 1) : 1;
    }

    public float[] getPoints(int startIndex, int endIndex) {
        if (drawPoints.length == 0) {
            return drawPoints;
        }
        // The buffer has the size of the requested range, but only bars that exist are copied.
        // Slots past the end keep their earlier contents.
        int count = Math.max(0, endIndex - startIndex) * 4;
        if (cachedPoints == null || cachedPoints.length != count) {
            cachedPoints = new float[count];
        }
        count = Math.min(drawPoints.length - startIndex * 4, count);
        if (count < 0) {
            count = 0;
        }
        System.arraycopy(drawPoints, startIndex * 4, cachedPoints, 0, count);
        return cachedPoints;
    }

    public int getPointCount() {
        // With no audio at construction drawPoints stays null, and 1 keeps the divisions by this
        // count finite.
        return drawPoints != null ? drawPoints.length / 4 : 1;
    }

    public float getScaledSecondWidth() {
        if (audioFile == null) {
            return 1;
        }
        // Milliseconds covered by one bar at the current level; for example, 26.1 ms × step 4 ≈
        // 104.5 ms.
        return audioFile.getSamplesPerFrame() * 1000.0f / audioFile.getSampleRate() * getSampleStep();
    }

    public AudioFile getAudioFile() {
        return audioFile;
    }

    public static class TimePoint {
        String label;
        float position;

        public TimePoint() {

        }
    }

    public List<TimePoint> getTimePoints() {
        if (audioFile == null) {
            return new ArrayList<>(0);
        }
        float totalTimeMs = getSecondWidth();
        float scaledWidth = getScaledSecondWidth();
        if (DebugConfig.enabled) {
            Log.e("tester", "getTimePoints path:" + audioFile.getPath());
            Log.e("tester", "getTimePoints type:" + audioFile.getFileType());
        }
        int secondsInc;
        // AAC labels fall every 4 s at level 0 and every 10/20/40/80 s at higher levels. Other
        // files use 2 s, then 5/10/20/40 s.
        if (isAac) {
            if (level == 0) {
                secondsInc = 4;
            } else {
                secondsInc = 5 * getSampleStep();
            }
            if (DebugConfig.enabled) {
                Log.e("tester", "getTimePoints mLevel:" + level + " interval:" + secondsInc);
            }
        } else {
            if (level == 0) {
                secondsInc = 2;
            } else {
                secondsInc = 5 * getSampleStep() / 2;
            }
        }
        int numPoints = (int) (totalTimeMs / 1000 / secondsInc);
        List<TimePoint> pList = new ArrayList<>((int) totalTimeMs);
        // The loop is inclusive, so 0:00 is always listed and the last label is at or before the
        // end.
        for (int i = 0; i <= numPoints; i++) {
            TimePoint point = new TimePoint();
            // The label's x is its time divided by ms per bar. At step 2 with 52.2 ms per bar, 5 s
            // falls about 95.8 px after startX.
            point.position = startX + (secondsInc * i * 1000 / scaledWidth);
            point.label = formatTime(secondsInc * i);
            pList.add(point);
        }
        return pList;
    }

    public boolean updateSize(int width, int height, float offsetX, float startX, float endPadding) {
        // The result reports only a width change, but the bars are rebuilt on every call.
        boolean changed = this.width != width;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.startX = startX;
        this.endPadding = endPadding;
        buildDrawPoints();
        return changed;
    }

    public void setLevel(int level) {
        this.level = level;
        buildDrawPoints();
    }

    public void setAudioFile(AudioFile audioFile) {
        this.audioFile = audioFile;
        if (audioFile != null) {
            isAac = "aac".equals(FileUtil.getExtension(audioFile.getPath(), false));
            computeWaveData();
            buildDrawPoints();
        }
    }

    public String formatTime(int seconds) {
        int residue = seconds % 60;
        // Seconds are shown as m:ss with unpadded minutes: 125 becomes "2:05".
        return seconds / 60 + ":" + (residue < 10 ? "0" + residue : residue);
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setLevel(this.level - 1);
        }
    }

    public void zoomIn() {
        if (canZoomIn()) {
            setLevel(this.level + 1);
        }
    }
}
