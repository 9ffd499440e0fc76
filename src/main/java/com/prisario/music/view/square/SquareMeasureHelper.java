package com.prisario.music.view.square;

/** Sizes a square view. */
public class SquareMeasureHelper {

    public interface SquareMeasurer {
        /** The width and height measure specs for the given available size. */
        int[] measure(int width, int height);
    }
}
