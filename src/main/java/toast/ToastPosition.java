package toast;

import android.view.Gravity;

/** Where a ToastHelper toast shows: gravity and vertical offset in pixels. */
public class ToastPosition {
    int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    int yOffset;

    public ToastPosition setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToastPosition setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }
}
