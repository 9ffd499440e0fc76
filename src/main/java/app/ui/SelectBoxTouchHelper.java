/*
 * Watches raw touch events and, while the attached SelectBox is unselected, treats a tap on one of
 * the registered trigger views as a request to show EnableEqualizerMenu anchored at the box. A tap
 * is an ACTION_DOWN inside a trigger view and outside the toolbar, followed by an ACTION_UP within
 * the system touch slop of it. handleTouch never consumes events, so the caller's normal dispatch
 * goes on.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.menu.EnableEqualizerMenu;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class SelectBoxTouchHelper {
    /**
     * Largest pointer travel, in pixels, that still lets a down-up pair count as a tap.
     */
    private final float touchSlop;
    private float downX;
    private float downY;
    private SelectBox selectBox;
    private boolean touchInside;
    private final List<View> triggerViews;
    private boolean enabled;
    private boolean animate;
    private final BaseActivity activity;

    private int color;

    private View toolbar;

    public SelectBoxTouchHelper(BaseActivity baseActivity) {
        this.enabled = true;
        this.animate = true;
        this.activity = baseActivity;
        this.triggerViews = new ArrayList();
        this.touchSlop = ViewConfiguration.get(baseActivity).getScaledTouchSlop();
    }

    /**
     * Hit-tests screen coordinates against each trigger view's on-screen bounds, edges included;
     * raw event coordinates are screen-based, so getLocationOnScreen gives matching values.
     */
    private boolean isInsideTriggerViews(float x, float y) {
        int[] location = new int[2];
        for (View view : this.triggerViews) {
            view.getLocationOnScreen(location);
            int left = location[0];
            int right = view.getWidth() + left;
            int top = location[1];
            int bottom = view.getHeight() + top;
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    private boolean isInsideToolbar(float x, float y) {
        View toolbar = this.toolbar;
        if (toolbar == null) {
            // With no toolbar set, the activity's toolbar view is looked up again on each call,
            // and the result is not stored.
            toolbar = this.activity != null ? this.activity.findViewById(R.id.toolbar) : null;
        }
        if (toolbar != null) {
            int[] location = new int[2];
            toolbar.getLocationOnScreen(location);
            int left = location[0];
            int right = toolbar.getWidth() + left;
            int top = location[1];
            int bottom = toolbar.getHeight() + top;
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    public void addTriggerViews(View... views) {
        for (View view : views) {
            this.triggerViews.add(view);
        }
    }

    public boolean handleTouch(MotionEvent motionEvent) {
        SelectBox selectBox;
        // Nothing happens while disabled, without a box, or once the box is selected.
        if (this.enabled && (selectBox = this.selectBox) != null && !selectBox.isSelected()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                // A down on the toolbar is excluded even where it overlaps a trigger view.
                if (isInsideToolbar(this.downX, this.downY)) {
                    this.touchInside = false;
                } else {
                    this.touchInside = isInsideTriggerViews(this.downX, this.downY);
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (this.touchInside) {
                    float dx = motionEvent.getRawX() - this.downX;
                    float dy = motionEvent.getRawY() - this.downY;
                    // Example with a 16 px slop: a down at (100, 100) and an up at (110, 110) is
                    // about 14 px apart and counts as a tap, while an up at (120, 100) is 20 px
                    // away and does not.
                    if (((float) Math.sqrt((dx * dx) + (dy * dy))) <= this.touchSlop) {
                        // 0 means the theme's accent color is used
                        int color = this.color;
                        if (color == 0) {
                            color = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
                        }
                        new EnableEqualizerMenu(this.activity, color, this.animate).show(this.selectBox);
                    }
                }
            }
        }
        return false;
    }

    public void setSelectBox(SelectBox selectBox) {
        this.selectBox = selectBox;
    }
}
