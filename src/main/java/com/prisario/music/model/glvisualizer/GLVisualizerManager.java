package com.prisario.music.model.glvisualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** The vertex buffer the GL spectrum views share; release() frees it when a screen closes. */
public class GLVisualizerManager {
    private static final GLVisualizerManager instance = new GLVisualizerManager();
    private FloatBuffer vertices;

    public static GLVisualizerManager getInstance() {
        return instance;
    }

    /** Room for the given number of bars, six 2D vertices each. */
    synchronized FloatBuffer getVertices(int bars) {
        int floats = bars * 12;
        if (vertices == null || vertices.capacity() < floats) {
            vertices = ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        vertices.clear();
        return vertices;
    }

    public synchronized void release() {
        vertices = null;
    }
}
