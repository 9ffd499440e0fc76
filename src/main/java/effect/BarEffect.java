/*
 * Draws a circular visualiser made of stacked layers around the view's center, each pushed
 * outwards by the wave samples. Each draw call paints the background and then four layers. Every
 * layer reuses the same points array: it is refilled from the samples, smoothed by a PointSmoother
 * and drawn as one curve.
 */
package effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.prisario.music.view.effect.EffectView;

import curve.PointSmoother;

public class BarEffect extends BaseEffect {
    private PointF[] points;
    private int bandCount = 4;
    private PointSmoother smoother;
    private PointF center;

    public BarEffect(Context context, EffectView effectView) {
        super(context, effectView);
        smoother = new PointSmoother(sampleCount / 4);
        // There is one point per band-sized slice of the samples. With bandCount 4 this matches
        // the size given to the smoother on the line above.
        points = new PointF[sampleCount / bandCount];

        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF();
        }
        center = new PointF();
        drawStyle = 0;
    }

    // Each band is drawn as a smoothed curve around the center, pushed outwards by the wave data.
    private void drawLayers(Canvas canvas, int w, int h) {
        center.x = w / 2f;
        center.y = h / 2f;
        for (int j = 0; j < bandCount; j++) {
            for (int i = 0; i < points.length; i++) {
                // Layer j reads samples starting at offset j, so neighbouring layers see the same
                // samples shifted by one. Only positive samples are rescaled, so 64 becomes 0.5
                // times amplitude. Zero or negative samples are added to baseRadius unchanged.
                float value = waveData[i + j];
                if (value > 0) {
                    float mappedValue = value / 128.0f;
                    value = mappedValue * amplitude;
                }
                PointF point = circlePoints[i * angleStep * bandCount];
                float oSize = baseRadius + value;
                float x = center.x + point.x * oSize;
                float y = center.y + point.y * oSize;
                smoother.setPoint(points[i], x, y);
            }

            smoother.smooth(points, 0.8);
            paint.setColor(getLayerColor(j));
            // Later layers are fainter, with alpha 205 for layer 0 down to 55 for layer 3.
            paint.setAlpha(255 - 50 * (j + 1));
            smoother.drawCurve(canvas, points, paint, center);
        }
    }

    @Override
    public void draw(Canvas canvas, int w, int h) {
        super.draw(canvas, w, h);
        drawBackground(canvas, w, h);
        drawLayers(canvas, w, h);
    }

}
