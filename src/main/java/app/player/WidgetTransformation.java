/*
 * Glide bitmap transformation for widget art. Mode 3 circle-crops; every other mode center-crops,
 * and mode 2 then rounds the corners, using blurRadius as the corner radius.
 */
package app.player;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;


public class WidgetTransformation extends BitmapTransformation {

    private final int effectMode;
    private final int blurRadius;

    public WidgetTransformation(int effectMode, int blurRadius) {
        this.effectMode = effectMode;
        this.blurRadius = blurRadius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // Mode and radius are part of the disk cache key, so results made with different settings
        // are cached apart. Mode 3 ignores the radius but is still keyed on it.
        String key = "com.prisario.music.model.player.widget.WidgetTransformation." + effectMode + "." + blurRadius;
        digest.update(key.getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (effectMode == 3) {
            return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        }
        Bitmap result = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        if (effectMode == 2)
            result = TransformationUtils.roundedCorners(pool, result, blurRadius);
        return result;
    }
}
