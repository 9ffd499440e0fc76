/*
 * Blurs a bitmap in plain Java with three passes, each a horizontal then a vertical box blur over
 * the ARGB pixels. blur picks a working bitmap and copies its pixels into an int array. It
 * alternates them with a temp array through boxBlur, then writes them back. boxBlur keeps a
 * running sum per channel over a sliding window, clamping positions at the edges and mapping them
 * to array indices by row or column.
 */
package blur;

import android.graphics.Bitmap;

/** Blurs a bitmap in plain Java: three box-blur passes each way, close to a gaussian blur. */
public class JavaBlur {

    public static Bitmap blur(Bitmap source, int radius, boolean reuse, Bitmap.Config config) {
        // The source itself is used only when reuse is asked and it is mutable; otherwise a
        // mutable copy in config is blurred and the source stays as it was.
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(config, true);
        // A radius below 1 returns the bitmap, copied or not, unblurred.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each of the three passes gets a third of the radius, at least 1. For example, radius 10
        // gives r = 3, a window of 7 pixels.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, r, true);
            // The horizontal result lands in temp and the vertical pass writes back into pixels,
            // so pixels holds the output after each pass.
            boxBlur(temp, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                // Primes the window around position 0; positions before the edge repeat the first
                // pixel.
                int c = src[index(line, clamp(i, length), w, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xFF; green += (c >> 8) & 0xFF; blue += c & 0xFF;
            }
            int size = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average. Alpha was summed with >>> so it
                // stays in 0..255.
                dst[index(line, i, w, horizontal)] = (a / size) << 24 | (red / size) << 16 | (green / size) << 8 | (blue / size);
                int out = src[index(line, clamp(i - r, length), w, horizontal)];
                // Slides the window one step by dropping the pixel at i - r and adding the one at
                // i + r + 1, both clamped, so each output costs the same work whatever r is.
                int in = src[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
