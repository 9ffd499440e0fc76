/*
 * Draws a bitmap scaled and positioned inside the drawable's bounds, with an optional colour
 * painted over it. onBoundsChange rebuilds the matrix from the bitmap size and the new bounds
 * according to scaleType. draw then renders the bitmap through that matrix, clipped to the bounds,
 * followed by overlayColor when it is non-zero. scaleType is private with no setter and is set to
 * CENTER_CROP in the constructor, so only the crop branch runs for instances of this class.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

public class CropBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    /**
     * Zero means no overlay: draw skips the colour pass, and the single-argument constructor
     * leaves it at zero.
     */
    private int overlayColor;
    private Matrix matrix;
    private ScaleType scaleType;
    private Paint paint;
    
    public CropBitmapDrawable(Bitmap bitmap, int overlayColor) {
        this(bitmap);
        this.overlayColor = overlayColor;
    }
    
    public CropBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.matrix = new Matrix();
        this.scaleType = ScaleType.CENTER_CROP;
        // The flag value 1 is Paint.ANTI_ALIAS_FLAG. Alpha and colour filter set on the drawable
        // are applied to this paint, so they affect the bitmap but not the overlay colour.
        this.paint = new Paint(1);
    }
    
    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }
    
    @Override
    public int getOpacity() {
        // Always reports TRANSLUCENT, whatever the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }
    
    @Override
    public void draw(Canvas canvas) {
        // The save/restore pair brackets the clip, so the canvas keeps its earlier clip for
        // whatever is drawn after this drawable.
        canvas.save();
        canvas.clipRect(getBounds());
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }
        if (this.overlayColor != 0) {
            canvas.drawColor(this.overlayColor);
        }
        canvas.restore();
    }
    
    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
        float dx;
        float dy;
        float scale;
        // The reset comes first so that a null bitmap leaves an identity matrix rather than the
        // transform from an earlier size.
        this.matrix.reset();
        if (this.bitmap != null) {
            int intrinsicWidth = this.bitmap.getWidth();
            int intrinsicHeight = this.bitmap.getHeight();
            if (this.scaleType == ScaleType.CENTER_CROP) {
                dx = 0.0f;
                dy = 0.0f;
                // Compares aspect ratios by cross-multiplying the ints instead of dividing. When
                // the bounds are relatively taller, height is matched and the extra width is
                // centred; otherwise width is matched. Example: bitmap 100x50 in bounds 200x200
                // gives 200*100 > 200*50, so scale = 200/50 = 4, scaled width 400, dx =
                // (200-400)/2 = -100, which shows the middle of the image.
                if ((bounds.height() * intrinsicWidth) > (bounds.width() * intrinsicHeight)) {
                    scale = ((float) bounds.height()) / ((float) intrinsicHeight);
                    dx = (((float) bounds.width()) - (((float) intrinsicWidth) * scale)) * 0.5f;
                } else {
                    scale = ((float) bounds.width()) / ((float) intrinsicWidth);
                    dy = (((float) bounds.height()) - (((float) intrinsicHeight) * scale)) * 0.5f;
                }
                this.matrix.setScale(scale, scale);
                // The offsets are rounded to whole pixels by adding 0.5 before the int cast, then
                // moved by the bounds' left and top.
                this.matrix.postTranslate(((int) (dx + 0.5f)) + bounds.left, ((int) (dy + 0.5f)) + bounds.top);
            } else if (this.scaleType == ScaleType.CENTER) {
                // CENTER keeps the natural size and only centres it, rounding the offsets the same
                // way.
                this.matrix.setTranslate(((int) (((((float) bounds.width()) - ((float) intrinsicWidth)) * 0.5f) + 0.5f)),
                    ((int) (((((float) bounds.height()) - ((float) intrinsicHeight)) * 0.5f) + 0.5f)));
            } else if (this.scaleType == ScaleType.CENTER_INSIDE) {
                // CENTER_INSIDE shrinks only when the bitmap exceeds the bounds on either side,
                // taking the smaller ratio so both sides fit; a smaller bitmap keeps scale 1.
                // Example: 400x100 in 200x200 gives min(0.5, 2) = 0.5, so the image is 200x50 with
                // dx 0 and dy 75.
                if (intrinsicWidth > bounds.width() || intrinsicHeight > bounds.height()) {
                    scale = Math.min(((float) bounds.width()) / ((float) intrinsicWidth),
                        ((float) bounds.height()) / ((float) intrinsicHeight));
                } else {
                    scale = 1.0f;
                }
                dx = (float) ((int) ((((((float) bounds.width()) - (((float) intrinsicWidth) * scale)) * 0.5f) + 0.5f)));
                dy = (float) ((int) ((((((float) bounds.height()) - (((float) intrinsicHeight) * scale)) * 0.5f) + 0.5f)));
                this.matrix.setScale(scale, scale);
                this.matrix.postTranslate(dx, dy);
            }
        }
    }
}
