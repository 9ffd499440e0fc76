/*
 * Null-tolerant helpers for the state of Android views, a recursive enable walk over a view tree,
 * and a one-shot callback after layout. Every setter except runOnLayout checks the view for null
 * first and then does nothing, so callers can pass views that may be missing. setGone inverts its
 * flag and goes through setVisible.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class ViewUtil {

    public interface Filter {
        boolean accept(View view);
    }

    private ViewUtil() {
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) view.setBackground(drawable);
    }

    public static void setVisible(View view, boolean visible) {
        // False gives GONE, so the view gives up its space in the layout, while setHidden uses
        // INVISIBLE, which keeps the space.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    public static void setHidden(View view, boolean hidden) {
        if (view != null) view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setSelected(View view, boolean selected) {
        if (view != null) view.setSelected(selected);
    }

    public static void setDisabled(View view, boolean disabled) {
        if (view != null) view.setEnabled(!disabled);
    }

    /** Enables or disables the view and every view below it. */
    public static void setViewEnabled(View view, boolean enabled) {
        setViewEnabledExcept(view, enabled, null);
    }

    /** Like setViewEnabled, but skips the views the filter accepts. */
    public static void setViewEnabledExcept(View view, boolean enabled, Filter except) {
        // A view the filter accepts is skipped together with all its children, because the
        // recursion stops there. With a null filter every view in the tree is visited.
        if (view == null || (except != null && except.accept(view))) return;
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabledExcept(group.getChildAt(i), enabled, except);
            }
        }
    }

    /** Runs the action once the view has been laid out: now if it already is. */
    public static void runOnLayout(View view, Runnable action) {
        // Unlike the setters this does not check for null, so the view must not be null.
        if (view.isLaidOut()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // to make the action run only once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
