package app.player;

import android.graphics.Bitmap;

import i2.d_2;

import java.security.MessageDigest;

import o2.g0_2;

public class WidgetTransformation extends o2.g_2 {

    private final int effectMode;
    private final int blurRadius;

    public WidgetTransformation(int effectMode, int blurRadius) {
        this.effectMode = effectMode;
        this.blurRadius = blurRadius;
    }

    @Override
    public void a(MessageDigest digest) {
        // Mode and radius are part of the key, so cached results for different settings never
        // collide.
        String key = "com.prisario.music.model.player.widget.WidgetTransformation." + effectMode + "." + blurRadius;
        digest.update(key.getBytes(f2.f_2.a));
    }

    @Override
    protected Bitmap c(d_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Mode 3 takes its own path. Mode 2 applies blurRadius after the base transform. Any other
        // mode gets only the base transform.
        if (effectMode == 3) {
            return g0_2.d(pool, toTransform, outWidth, outHeight);
        }
        Bitmap result = g0_2.b(pool, toTransform, outWidth, outHeight);
        if (effectMode == 2)
            result = g0_2.o(pool, result, blurRadius);
        return result;
    }
}
