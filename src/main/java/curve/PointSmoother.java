package curve;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/** Eases a ring of points from frame to frame and draws it as a closed smooth curve. */
public class PointSmoother {
    private final PointF[] previous;
    private final Path path = new Path();

    public PointSmoother(int count) {
        previous = new PointF[count];
    }

    public void setPoint(PointF point, float x, float y) {
        point.set(x, y);
    }

    /** Moves each point only the given share of the way from its last place. */
    public void smooth(PointF[] points, double factor) {
        for (int i = 0; i < points.length && i < previous.length; i++) {
            if (previous[i] == null) {
                previous[i] = new PointF(points[i].x, points[i].y);
            } else {
                previous[i].x += (float) ((points[i].x - previous[i].x) * factor);
                previous[i].y += (float) ((points[i].y - previous[i].y) * factor);
                points[i].set(previous[i].x, previous[i].y);
            }
        }
    }

    /** Quadratic curves through the midpoints of the ring around center. */
    public void drawCurve(Canvas canvas, PointF[] points, Paint paint, PointF center) {
        int n = points.length;
        path.reset();
        if (n < 3) {
            canvas.drawCircle(center.x, center.y, 1, paint);
            return;
        }
        path.moveTo((points[n - 1].x + points[0].x) / 2, (points[n - 1].y + points[0].y) / 2);
        for (int i = 0; i < n; i++) {
            PointF p = points[i], next = points[(i + 1) % n];
            path.quadTo(p.x, p.y, (p.x + next.x) / 2, (p.y + next.y) / 2);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
