/*
 * Base for popups shown over an activity. Subclasses supply the content, layout, animation,
 * background and placement through overridable hooks, and init() wraps the content in a
 * PopupWindow. When the constructor skipped init, show() runs it on first use. Each show sets the
 * background again and places the window at getShowLocation with getGravity, or drops it down from
 * the anchor.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window over an activity. Its content is built by init(), in the constructor when
 * initNow is true, else by the subclass once its own fields are set.
 */
public abstract class BasePopup<T extends Activity> {

    protected final T activity;

    protected PopupWindow popupWindow;

    protected View anchorView;

    public BasePopup(T activity, boolean initNow) {
        this.activity = activity;
        // Subclasses whose hooks read their own fields must pass false, since those fields are
        // unset while this constructor runs.
        if (initNow) {
            init();
        }
    }

    protected void init() {
        View content = createContentView();
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, isFocusable());
        popupWindow.setOutsideTouchable(isOutsideTouchable());
        // 0 means no custom animation, so the window keeps its default one.
        if (getAnimationStyle() != 0) {
            popupWindow.setAnimationStyle(getAnimationStyle());
        }
    }

    protected View createContentView() {
        return activity.getLayoutInflater().inflate(getLayoutId(), null);
    }

    /**
     * 0 names no layout, so a subclass must override this or createContentView.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected int getAnimationStyle() {
        return 0;
    }

    protected Drawable getBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    protected boolean isOutsideTouchable() {
        return true;
    }

    protected boolean isFocusable() {
        return true;
    }

    public void show(View anchor) {
        if (popupWindow == null) {
            init();
        }
        this.anchorView = anchor;
        // The background is fetched on every show, so a theme change made since the last show is
        // picked up.
        popupWindow.setBackgroundDrawable(getBackground());
        showAt(anchor);
    }

    /** Where to show the window (with getGravity()), or null to drop it down from the anchor. */
    protected int[] getShowLocation(View anchor) {
        return null;
    }

    protected int getGravity() {
        return Gravity.NO_GRAVITY;
    }

    protected void showAt(View anchor) {
        int[] location = getShowLocation(anchor);
        if (location != null) {
            popupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
