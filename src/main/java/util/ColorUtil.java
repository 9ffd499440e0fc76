/*
 * Builds colour state lists and state-list drawables for the selected, pressed, checked and
 * enabled states, from colours, drawables or drawable resource ids. Each method passes the
 * platform class state sets in a fixed order. The platform picks the first set that matches the
 * view's current state, so the empty default set always comes last. createSelector hands off to
 * DrawableUtil, which also uses STATE_DEFAULT from here.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public final class ColorUtil {

    /**
     * Public state sets that other code can pass to state lists. STATE_DISABLED uses a negative
     * attribute, which matches only while the view is not enabled.
     */
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_DEFAULT = {};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};

    private ColorUtil() {
    }

    /** {@code selected} while selected, pressed or checked, {@code normal} otherwise. */
    public static ColorStateList createColorStateList(int normal, int selected) {
        // A view that is both pressed and selected matches the selected set first. Both sets map
        // to the same colour here, so the order only changes the result in createTintList.
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_PRESSED, STATE_CHECKED, STATE_DEFAULT},
                new int[]{selected, selected, selected, normal});
    }

    public static ColorStateList createTintList(int normal, int selected, int pressed) {
        // Pressed is listed before selected, so a view that is pressed and selected at once shows
        // the pressed colour.
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_SELECTED, STATE_CHECKED, STATE_DEFAULT},
                new int[]{pressed, selected, selected, normal});
    }

    /** Drawables for the normal, selected and pressed states; a null one is left out. */
    public static Drawable createStateList(Drawable normal, Drawable selected, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The states are added in the order pressed, selected, default. The default set matches
        // any state, so adding it earlier would hide the others.
        if (pressed != null) drawable.addState(STATE_PRESSED, pressed);
        if (selected != null) drawable.addState(STATE_SELECTED, selected);
        if (normal != null) drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /** A pressed-state background in two colours. */
    public static Drawable createSelector(int normal, int pressed) {
        return DrawableUtil.createStateDrawable(normal, pressed);
    }

    /** ids[0] drawn normally, ids[1] while selected. */
    public static Drawable createDrawableStateList(Context context, int[] ids) {
        // ids needs at least two entries, or it throws an index exception. Only normal and
        // selected are set, with no pressed drawable.
        return createStateList(ContextCompat.getDrawable(context, ids[0]), ContextCompat.getDrawable(context, ids[1]), null);
    }
}
