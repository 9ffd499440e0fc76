/*
 * Builds GradientDrawable shapes in code and wraps them in pressed-state lists, progress layers
 * and gradients. Most public methods start from the private shape helper, which sets the shape,
 * the fill colour and, when positive, the corner radius. pressedList then pairs a normal and a
 * pressed drawable, so the pressed one shows while the view is pressed.
 */
package util;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

public final class DrawableUtil {

    /**
     * Same set as the private one in ColorUtil, which this class cannot reach.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    private DrawableUtil() {
    }

    private static GradientDrawable shape(int shape, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        // A radius of zero or less leaves sharp corners. Ovals pass 0, since the radius applies to
        // rectangles.
        if (radius > 0) drawable.setCornerRadius(radius);
        return drawable;
    }

    private static Drawable pressedList(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed must be added before the default, which matches every state, because
        // StateListDrawable takes the first match.
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(ColorUtil.STATE_DEFAULT, normal);
        return drawable;
    }

    /** A rectangle in {@code normal}, in {@code pressed} while pressed. */
    public static Drawable createStateDrawable(int normal, int pressed) {
        // Radius 0 gives square corners through the positive-radius check in shape.
        return createRoundStateDrawable(normal, pressed, 0);
    }

    public static Drawable createRoundStateDrawable(int normal, int pressed, float radius) {
        return pressedList(shape(GradientDrawable.RECTANGLE, normal, radius), shape(GradientDrawable.RECTANGLE, pressed, radius));
    }

    public static Drawable createCircleSelector(int normal, int pressed) {
        return pressedList(shape(GradientDrawable.OVAL, normal, 0), shape(GradientDrawable.OVAL, pressed, 0));
    }

    public static Drawable createRoundRect(float radius, int color) {
        return shape(GradientDrawable.RECTANGLE, color, radius);
    }

    public static Drawable createStrokeDrawable(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = shape(GradientDrawable.RECTANGLE, fillColor, 0);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** A rounded outline, filled with {@code pressedColor} while pressed. */
    public static Drawable createStrokeDrawable(float radius, float strokeWidth, int strokeColor, int pressedColor) {
        // Fill colour 0 is fully transparent, so only the outline shows until pressed. The float
        // stroke width is truncated, so 1.5 becomes 1 pixel.
        GradientDrawable normal = shape(GradientDrawable.RECTANGLE, 0, radius);
        normal.setStroke((int) strokeWidth, strokeColor);
        GradientDrawable pressed = shape(GradientDrawable.RECTANGLE, pressedColor, radius);
        pressed.setStroke((int) strokeWidth, strokeColor);
        return pressedList(normal, pressed);
    }

    /** A SeekBar/ProgressBar track: background plus clipped progress. */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        // ClipDrawable shows a share of its width, set by its level from 0 to 10000, measured from
        // the start edge. ProgressBar sets that level on the layer tagged as progress.
        Drawable progress = new ClipDrawable(shape(GradientDrawable.RECTANGLE, progressColor, radius), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{shape(GradientDrawable.RECTANGLE, backgroundColor, radius), progress});
        // These ids let ProgressBar and SeekBar find the two layers. Index 0 is drawn underneath,
        // so the background must stay first.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    public static Drawable createGradientBackground(int startColor, int endColor) {
        // The top edge is startColor, fading to endColor at the bottom, with no corner radius.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
    }
}
