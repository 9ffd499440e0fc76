/*
 * Turns FFT byte frames into bar levels and draws them as rectangles on a GL surface, taking the
 * number of bars and the mirroring from the type. processFrame writes levels on the caller's
 * thread while onDrawFrame reads them on the render thread, so both lock that array. The vertices
 * go into a buffer borrowed from GLVisualizerManager.
 */
package com.prisario.music.model.glvisualizer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A spectrum drawn with OpenGL from the visualizer's FFT frames. The type (0..7) sets the number
 * of bars (16, 32, 64 or 128) and, from 4 on, mirrors them around the middle; a tap cycles it.
 */
public class OpenGLVisualizer extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final int TYPES = 8;
    private final float[] levels = new float[128];
    private int type;

    public OpenGLVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(this);
    }

    public void setType(int type) {
        this.type = Math.floorMod(type, TYPES);
    }

    public int getType() {
        return type;
    }

    public void toggle() {
        setType(type + 1);
    }

    /** Takes one FFT frame; while paused the bars fall back. */
    public void processFrame(boolean playing, byte[] fft) {
        // type % 4 shifts 16 left by 0 to 3 places, giving 16, 32, 64 or 128 bars, which is why
        // levels has 128 slots.
        int bars = 16 << (type % 4);
        synchronized (levels) {
            for (int i = 0; i < bars; i++) {
                float value = 0;
                // Spreads the bars over the byte pairs that follow the first two bytes. With 1024
                // bytes and 16 bars, bar 1 reads 2 + 2 * (1 * 511 / 16 = 31), which is bytes 64
                // and 65.
                int k = 2 + 2 * (i * (fft.length / 2 - 1) / bars);
                if (playing && k + 1 < fft.length) {
                    value = (float) Math.min(1, Math.log10(1 + Math.hypot(fft[k], fft[k + 1])) / 2.2);
                }
                // A lower new value only cuts the old level by 15% per frame, so bars glide down
                // instead of dropping.
                levels[i] = Math.max(value, levels[i] * 0.85f);
            }
        }
    }

    public void reset() {
        synchronized (levels) {
            java.util.Arrays.fill(levels, 0);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 1);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        int bars = 16 << (type % 4);
        boolean mirrored = type >= 4;
        FloatBuffer v = GLVisualizerManager.getInstance().getVertices(bars);
        float width = 2f / bars;
        synchronized (levels) {
            for (int i = 0; i < bars; i++) {
                // Coordinates are in clip space from -1 to 1. Each bar takes 80% of its 2/bars
                // slot; plain bars grow up from the bottom and reach full height at level 1, while
                // mirrored bars grow both ways from the centre.
                float x0 = -1 + i * width, x1 = x0 + width * 0.8f;
                float h = levels[i] * (mirrored ? 1 : 2);
                float y0 = mirrored ? -h : -1, y1 = mirrored ? h : -1 + h;
                v.put(new float[]{x0, y0, x1, y0, x1, y1, x0, y0, x1, y1, x0, y1});
            }
        }
        v.position(0);
        gl.glColor4f(0.31f, 0.76f, 0.97f, 1);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, v);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, bars * 6);
    }
}
