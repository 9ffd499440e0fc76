package artwork;

import android.graphics.Bitmap;

/**
 * A decoded cover with the colour picked from it.
 */
public class ArtworkResult {
    private final Bitmap bitmap;
    private final int color;

    public ArtworkResult(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.color = color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }
}
