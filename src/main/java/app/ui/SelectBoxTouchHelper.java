package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import app.menu.EnableEqualizerMenu;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

/**
 * When the select box is off, a tap that starts inside one of the registered views opens
 * EnableEqualizerMenu on the box. A tap means that down and up land within touch slop.
 */
public class SelectBoxTouchHelper {
    private final float touchSlop;
    private float downX;
    private float downY;
    private SelectBox selectBox;
    private boolean touchInside;
    private final List<View> excludedViews;
    private boolean enabled;
    private boolean animate;
    private final BaseActivity activity;

    private int color;

    private View toolbar;

    public SelectBoxTouchHelper(BaseActivity baseActivity) {
        this.enabled = true;
        this.animate = true;
        this.activity = baseActivity;
        this.excludedViews = new ArrayList();
        this.touchSlop = ViewConfiguration.get(baseActivity).getScaledTouchSlop();
    }

    /**
     * Uses screen coordinates with inclusive edges, to match getRawX and getRawY.
     */
    private boolean isInsideExcludedViews(float f8, float f9) {
        int[] iArr = new int[2];
        for (View view : this.excludedViews) {
            view.getLocationOnScreen(iArr);
            int i9 = iArr[0];
            int width = view.getWidth() + i9;
            int i10 = iArr[1];
            int height = view.getHeight() + i10;
            if (f8 >= i9 && f8 <= width && f9 >= i10 && f9 <= height) {
                return true;
            }
        }
        return false;
    }

    private boolean isInsideToolbar(float f8, float f9) {
        // Falls back to looking up R.id.toolbar in the activity when no toolbar was set.
        View findViewById = this.toolbar;
        if (findViewById == null) {
            AppCompatActivity appCompatActivity = this.activity;
            findViewById = appCompatActivity != null ? appCompatActivity.findViewById(R.id.toolbar) : null;
        }
        if (findViewById != null) {
            int[] iArr = new int[2];
            findViewById.getLocationOnScreen(iArr);
            int i9 = iArr[0];
            int width = findViewById.getWidth() + i9;
            int i10 = iArr[1];
            int height = findViewById.getHeight() + i10;
            if (f8 >= i9 && f8 <= width && f9 >= i10 && f9 <= height) {
                return true;
            }
        }
        return false;
    }

    public void addExcludedViews(View... viewArr) {
        for (View view : viewArr) {
            this.excludedViews.add(view);
        }
    }

    public boolean handleTouch(MotionEvent motionEvent) {
        SelectBox selectBox;
        // Does nothing while disabled, with no box, or when the box is already selected.
        if (this.enabled && (selectBox = this.selectBox) != null && !selectBox.isSelected()) {
            if (motionEvent.getAction() == 0) {
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                // A press on the toolbar never counts, even if a registered view overlaps it.
                if (isInsideToolbar(this.downX, this.downY)) {
                    this.touchInside = false;
                } else {
                    this.touchInside = isInsideExcludedViews(this.downX, this.downY);
                }
            } else if (motionEvent.getAction() == 1) {
                if (this.touchInside) {
                    float rawX = motionEvent.getRawX();
                    float f8 = rawX - this.downX;
                    float rawY = motionEvent.getRawY() - this.downY;
                    // Straight-line distance between down and up. Moving 3 px across and 4 px down
                    // gives 5 px, which is then compared with the slop.
                    if (((float) Math.sqrt((f8 * f8) + (rawY * rawY))) <= this.touchSlop) {
                        // 0 means the theme's accent color is used
                        int i9 = this.color;
                        if (i9 == 0) {
                            i9 = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
                        }
                        new EnableEqualizerMenu(this.activity, i9, this.animate).show(this.selectBox);
                    }
                }
            }
        }
        // Always false, so the event is never consumed and normal touch handling continues.
        return false;
    }

    public void setSelectBox(SelectBox selectBox) {
        this.selectBox = selectBox;
    }
}
