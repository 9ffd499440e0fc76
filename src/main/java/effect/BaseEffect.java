/*
 * Turns each waveform capture into per-stretch peaks that decay over time and precomputes unit
 * vectors around a circle. draw itself only derives the radius and amplitude from the canvas size
 * and picks fill or stroke. drawBackground uses the radius set by draw, so draw must run first.
 */
package effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.prisario.music.view.effect.EffectView;

/**
 * An effect drawn around the album art from the waveform: waveData holds the smoothed loudness of
 * sampleCount / 4 + 3 stretches of the capture, circlePoints the unit vectors around the circle.
 */
public class BaseEffect {
    protected final EffectView effectView;
    protected int sampleCount = 128;
    protected int angleStep = 1;
    /**
     * With 128 samples this holds 35 bars.
     */
    protected float[] waveData = new float[sampleCount / 4 + 3];
    protected PointF[] circlePoints = new PointF[sampleCount * angleStep];
    protected float amplitude;
    protected float baseRadius;
    protected int drawStyle;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseEffect(Context context, EffectView effectView) {
        this.effectView = effectView;
        for (int i = 0; i < circlePoints.length; i++) {
            // Index 0 starts at the top, a quarter turn back, and because y points down on screen
            // the points run clockwise.
            double angle = 2 * Math.PI * i / circlePoints.length - Math.PI / 2;
            circlePoints[i] = new PointF((float) Math.cos(angle), (float) Math.sin(angle));
        }
    }

    /** Takes a waveform capture (unsigned 8 bit, 128 = silence); null lets the bars fall back. */
    public void setData(byte[] data) {
        for (int i = 0; i < waveData.length; i++) {
            float value = 0;
            if (data != null && data.length > 0) {
                // For a 1024-byte capture each bar covers about 29 bytes, bytes 0 to 28 for bar 0.
                // A capture shorter than 35 bytes leaves some stretches empty, and those bars only
                // decay.
                int from = i * data.length / waveData.length, to = (i + 1) * data.length / waveData.length;
                for (int k = from; k < to; k++) value = Math.max(value, Math.abs((data[k] & 0xFF) - 128));
            }
            // A louder value jumps up at once, while a quieter one lets the bar fall by 20% per
            // capture.
            waveData[i] = Math.max(value, waveData[i] * 0.8f);
        }
    }

    public void draw(Canvas canvas, int w, int h) {
        baseRadius = Math.min(w, h) * 0.39f;
        amplitude = Math.min(w, h) * 0.1f;
        paint.setStyle(drawStyle == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    protected void drawBackground(Canvas canvas, int w, int h) {
        paint.setColor(getLayerColor(0));
        // Alpha is set after the colour because setColor replaces the alpha too.
        paint.setAlpha(60);
        canvas.drawCircle(w / 2f, h / 2f, baseRadius, paint);
    }

    protected int getLayerColor(int layer) {
        return effectView.getEffectColor();
    }
}
