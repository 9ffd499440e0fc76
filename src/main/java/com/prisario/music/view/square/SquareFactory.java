package com.prisario.music.view.square;

/** Size rules for square views: mode 0 sets the height from the width, mode 1 the width from the height. */
public final class SquareFactory {

    public static final class Square {
        final int mode;
        final float ratio;

        Square(int mode, float ratio) {
            this.mode = mode;
            this.ratio = ratio;
        }
    }

    private SquareFactory() {
    }

    public static Square create(int mode, float ratio) {
        return new Square(mode, ratio);
    }
}
