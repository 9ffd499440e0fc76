package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;

import res.BitmapUtils;

import theme.ThemeManager;

import util.ColorUtil;
import util.DensityUtil;
import util.App;
import util.DrawableUtil;
import util.ViewUtil;

import java.util.Arrays;

import media.video.music.musicplayer.R;

public class EffectDrawables {
    /**
     * Returns true for every key it knows, even when the view has the wrong type and nothing is
     * applied. It returns false only for unknown keys.
     */
    public static boolean bindEffectView(Context context, Object obj, View view) {
        int iW = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        if ("spinnerBackground".equals(obj)) {
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(452984831, 654311423));
            return true;
        }
        if ("equalizerSelectBox".equals(obj)) {
            if (view instanceof ImageView) {
                Drawable drawableD = BitmapUtils.getDrawable(context, R.drawable.effect_switch_on_bg);
                Drawable drawableD2 = BitmapUtils.getDrawable(context, R.drawable.effect_switch_on_light);
                Drawable drawableD3 = BitmapUtils.getDrawable(context, R.drawable.effect_switch_off);
                // When selected, the box shows the base layer with an accent-tinted light on top.
                // Otherwise it shows the off drawable.
                LayerDrawable layerDrawableCreateSwitchDrawable = EffectDrawables.createSwitchDrawable(drawableD, drawableD2, iW);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(ColorUtil.STATE_SELECTED, layerDrawableCreateSwitchDrawable);
                stateListDrawable.addState(ColorUtil.STATE_DEFAULT, drawableD3);
                // Starts in the default state, so the off image shows until the view's own state
                // is applied.
                stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
                ((ImageView) view).setImageDrawable(stateListDrawable);
            }
            return true;
        }
        if ("equalizerSeekBar".equals(obj)) {
            if (view instanceof SeekBar) {
                Drawable drawableD4 = BitmapUtils.getDrawable(context, R.drawable.effect_seekbar_v_bg);
                Drawable drawableD5 = BitmapUtils.getDrawable(context, R.drawable.effect_seekbar_v_bg_off);
                StateListDrawable stateListDrawable2 = new StateListDrawable();
                stateListDrawable2.addState(ColorUtil.STATE_ENABLED, drawableD4);
                stateListDrawable2.addState(ColorUtil.STATE_DISABLED, drawableD5);
                SeekBar seekBar = (SeekBar) view;
                // The horizontal bar uses the same thumb drawables and differs only in its
                // progress drawable.
                seekBar.setThumb(stateListDrawable2);
                seekBar.setProgressDrawable(EffectDrawables.createVerticalSeekBarDrawable());
            }
            return true;
        }
        if ("rotateBar".equals(obj)) {
            if (view instanceof RotateStepBar) {
                RotateStepBar rotateStepBar = (RotateStepBar) view;
                rotateStepBar.setMainGraduationTintList(ColorUtil.createTintList(872415231, iW, -8287596));
                rotateStepBar.setIndicatorOverlayTintList(ColorUtil.createColorStateList(iW, -8287596));
            }
            return true;
        }
        if (!"seekBarHorizontal".equals(obj)) {
            return false;
        }
        if (view instanceof SeekBar) {
            Drawable drawableD6 = BitmapUtils.getDrawable(context, R.drawable.effect_seekbar_v_bg);
            Drawable drawableD7 = BitmapUtils.getDrawable(context, R.drawable.effect_seekbar_v_bg_off);
            StateListDrawable stateListDrawable3 = new StateListDrawable();
            stateListDrawable3.addState(ColorUtil.STATE_ENABLED, drawableD6);
            stateListDrawable3.addState(ColorUtil.STATE_DISABLED, drawableD7);
            SeekBar seekBar2 = (SeekBar) view;
            seekBar2.setThumb(stateListDrawable3);
            seekBar2.setProgressDrawable(EffectDrawables.createHorizontalSeekBarDrawable());
        }
        return true;
    }

    /**
     * The first argument is the corner radius, then the stroke width, stroke color, fill color and
     * ripple color. The mask uses the same rounded shape, so the ripple stays inside the corners.
     * Its eight radii are four corners with two radii each.
     */
    public static Drawable createReverbBackground(int i9, int i10, int i11, int i12, int i13) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(i10, i11);
        float f9 = i9;
        gradientDrawable.setCornerRadius(f9);
        gradientDrawable.setColor(i12);
        float[] fArr = new float[8];
        Arrays.fill(fArr, f9);
        return new RippleDrawable(ColorStateList.valueOf(i13), gradientDrawable, new ShapeDrawable(new RoundRectShape(fArr, null, null)));
    }

    public static LayerDrawable createSwitchDrawable(Drawable drawable, Drawable drawable2, int i9) {
        // This changes the color filter on the drawable passed in. The light layer's colors are
        // multiplied by the accent color.
        drawable2.setColorFilter(new LightingColorFilter(i9, 1));
        return new LayerDrawable(new Drawable[]{drawable, drawable2});
    }

    /**
     * Each gradient has two equal colors, so its orientation does not change how it looks. All
     * layers are rounded by 8 dp.
     */
    public static LayerDrawable createVerticalSeekBarDrawable() {
        int iW = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        int iA = DensityUtil.dp2px(App.getInstance().getContext(), 8.0f);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{872415231, 872415231});
        gradientDrawable.setCornerRadius(iA);
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{iW, iW});
        gradientDrawable2.setCornerRadius(iA);
        GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-8287596, -8287596});
        gradientDrawable3.setCornerRadius(iA);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The fill uses the accent color when enabled and a fixed color when disabled.
        stateListDrawable.addState(ColorUtil.STATE_ENABLED, gradientDrawable2);
        stateListDrawable.addState(ColorUtil.STATE_DISABLED, gradientDrawable3);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, stateListDrawable});
        // The ids mark layer 0 as the track and layer 1 as the fill.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * This matches the vertical version in everything except the gradient orientation.
     */
    public static LayerDrawable createHorizontalSeekBarDrawable() {
        int iW = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        int iA = DensityUtil.dp2px(App.getInstance().getContext(), 8.0f);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{872415231, 872415231});
        gradientDrawable.setCornerRadius(iA);
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{iW, iW});
        gradientDrawable2.setCornerRadius(iA);
        GradientDrawable gradientDrawable3 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-8287596, -8287596});
        gradientDrawable3.setCornerRadius(iA);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtil.STATE_ENABLED, gradientDrawable2);
        stateListDrawable.addState(ColorUtil.STATE_DISABLED, gradientDrawable3);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, stateListDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }
}
