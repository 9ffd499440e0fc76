/*
 * Shows a popup built from popup_enable_equalizer on a 4 dp rounded background in the given color.
 * It closes on outside touches and does not take focus. showAt drops it 8 dp below the anchor,
 * shifted left by the anchor's width in right-to-left layouts. In scrollable mode, an anchor above
 * the top of the screen first has its nearest upward-scrollable ancestor reset to the top. In
 * non-scrollable mode, an EqualizerEnableEvent is dispatched to AudioController before the popup
 * is shown.
 */
package app.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import com.prisario.music.activity.base.BaseActivity;

import util.ContextUtil;
import util.DensityUtil;
import util.DrawableUtil;

import media.video.music.musicplayer.R;

import app.model.EqualizerEnableEvent;
import app.popup.BasePopup;
import playback.control.AudioController;

public class EnableEqualizerMenu extends BasePopup<BaseActivity> {
    private final int color;
    private final boolean scrollable;

    public EnableEqualizerMenu(BaseActivity activity, int color, boolean scrollable) {
        super(activity, true);
        this.color = color;
        this.scrollable = scrollable;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_enable_equalizer;
    }

    @Override
    protected Drawable getBackground() {
        return DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 4), color);
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }

    @Override
    protected void showAt(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Never changes from 0, so in left-to-right layouts the popup always lines up with the
        // anchor's left edge.
        int width = 0;
        if (scrollable) {
            // A negative screen y means the anchor's top has scrolled above the screen.
            if (location[1] < 0) {
                // scroll the nearest vertically scrollable ancestor back to the top
                View parent = view;
                // Walks up the parents until the first one that can still scroll up, and resets
                // it to the top. The loop ends at the first parent that is not a View.
                while (true) {
                    ViewParent viewParent = parent.getParent();
                    if (viewParent instanceof View) {
                        parent = (View) viewParent;
                        if (parent.canScrollVertically(-1)) {
                            parent.scrollTo(0, 0);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // The drop-down still uses the anchor view, after any ancestor has been scrolled
                // back to the top.
                popupWindow.showAsDropDown(view, ContextUtil.isRtl(activity) ? -view.getWidth() : 0, DensityUtil.dp2px(activity, 8));
            } else {
                popupWindow.showAsDropDown(view, ContextUtil.isRtl(activity) ? -view.getWidth() : width, DensityUtil.dp2px(activity, 8));
            }
        } else {
            // Only this branch dispatches the event, and it does so before the popup appears.
            AudioController.getInstance().dispatchEvent(new EqualizerEnableEvent());
            popupWindow.showAsDropDown(view, ContextUtil.isRtl(activity) ? -view.getWidth() : width, DensityUtil.dp2px(activity, 8));
        }
    }

}
