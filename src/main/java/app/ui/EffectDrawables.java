/*
 * Builds drawables tinted with the current theme for the audio effect screens. bindEffectView
 * matches a string key to one view role and installs that role's drawables when the view has the
 * expected type; the creator methods build the layered seek bar tracks, the switch image lit in
 * the accent color and a rounded ripple background. The accent color is read from the current
 * theme on each call, and the gradients hold fixed color values, so drawables already installed
 * keep the old color after a theme change.
 */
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
     * Returns true for every known key even when the view has the wrong type and nothing changes;
     * only an unknown key returns false.
     */
    public static boolean bindEffectView(Context context, Object key, View view) {
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        if ("spinnerBackground".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(452984831, 654311423));
            return true;
        }
        if ("equalizerSelectBox".equals(key)) {
            if (view instanceof ImageView) {
                Drawable switchOnBg = BitmapUtils.getDrawable(context, R.drawable.effect_switch_on_bg);
                Drawable switchOnLight = BitmapUtils.getDrawable(context, R.drawable.effect_switch_on_light);
                Drawable switchOff = BitmapUtils.getDrawable(context, R.drawable.effect_switch_off);
                // The selected state shows the switch background under a light layer tinted with
                // the accent color; any other state shows the off image. The drawable's state is
                // set to default first, so it starts on the off image.
                LayerDrawable onDrawable = EffectDrawables.createSwitchDrawable(switchOnBg, switchOnLight, accentColor);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(ColorUtil.STATE_SELECTED, onDrawable);
                stateListDrawable.addState(ColorUtil.STATE_DEFAULT, switchOff);
                stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
                ((ImageView) view).setImageDrawable(stateListDrawable);
            }
            return true;
        }
        if ("equalizerSeekBar".equals(key)) {
            if (view instanceof SeekBar) {
                Drawable seekBarBg = BitmapUtils.getDrawable(context, R.drawable.effect_seekbar_v_bg);
                Drawable seekBarBgOff = BitmapUtils.getDrawable(context, R.drawable.effect_seekbar_v_bg_off);
                // The thumb swaps between two images with the enabled state; the horizontal branch
                // uses the same pair and differs only in its progress drawable.
                StateListDrawable thumb = new StateListDrawable();
                thumb.addState(ColorUtil.STATE_ENABLED, seekBarBg);
                thumb.addState(ColorUtil.STATE_DISABLED, seekBarBgOff);
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumb(thumb);
                seekBar.setProgressDrawable(EffectDrawables.createVerticalSeekBarDrawable());
            }
            return true;
        }
        if ("rotateBar".equals(key)) {
            if (view instanceof RotateStepBar) {
                RotateStepBar rotateStepBar = (RotateStepBar) view;
                // The third value passed here is the same fixed color the seek bars use for their
                // disabled fill.
                rotateStepBar.setMainGraduationTintList(ColorUtil.createTintList(872415231, accentColor, -8287596));
                rotateStepBar.setIndicatorOverlayTintList(ColorUtil.createColorStateList(accentColor, -8287596));
            }
            return true;
        }
        // Key matching ends by inversion: any key other than the horizontal seek bar key is
        // unknown here.
        if (!"seekBarHorizontal".equals(key)) {
            return false;
        }
        if (view instanceof SeekBar) {
            Drawable seekBarBg = BitmapUtils.getDrawable(context, R.drawable.effect_seekbar_v_bg);
            Drawable seekBarBgOff = BitmapUtils.getDrawable(context, R.drawable.effect_seekbar_v_bg_off);
            StateListDrawable thumb = new StateListDrawable();
            thumb.addState(ColorUtil.STATE_ENABLED, seekBarBg);
            thumb.addState(ColorUtil.STATE_DISABLED, seekBarBgOff);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumb(thumb);
            seekBar.setProgressDrawable(EffectDrawables.createHorizontalSeekBarDrawable());
        }
        return true;
    }

    /**
     * Ripple over a stroked, rounded rectangle. The mask is a RoundRectShape with all eight corner
     * radii set to cornerRadius, so the ripple stays inside the same outline; only the mask's
     * shape matters, not its paint color.
     */
    public static Drawable createReverbBackground(int cornerRadius, int strokeWidth, int strokeColor, int fillColor, int rippleColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(fillColor);
        float[] radii = new float[8];
        Arrays.fill(radii, cornerRadius);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), gradientDrawable, new ShapeDrawable(new RoundRectShape(radii, null, null)));
    }

    public static LayerDrawable createSwitchDrawable(Drawable base, Drawable light, int accentColor) {
        // LightingColorFilter multiplies the light layer's color channels by the accent color. The
        // filter goes on the passed drawable itself, and LayerDrawable draws base first and light
        // over it.
        light.setColorFilter(new LightingColorFilter(accentColor, 1));
        return new LayerDrawable(new Drawable[]{base, light});
    }

    /**
     * Track and fill are two-stop gradients with both stops equal, so each is a solid color
     * running bottom to top, with an 8 dp corner radius. The fill switches between the accent
     * color and a fixed color with the enabled state. The standard background and progress ids
     * mark the track and fill layers for the seek bar that receives the drawable.
     */
    public static LayerDrawable createVerticalSeekBarDrawable() {
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        int radius = DensityUtil.dp2px(App.getInstance().getContext(), 8.0f);
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{872415231, 872415231});
        track.setCornerRadius(radius);
        GradientDrawable fillEnabled = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{accentColor, accentColor});
        fillEnabled.setCornerRadius(radius);
        GradientDrawable fillDisabled = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-8287596, -8287596});
        fillDisabled.setCornerRadius(radius);
        StateListDrawable fill = new StateListDrawable();
        fill.addState(ColorUtil.STATE_ENABLED, fillEnabled);
        fill.addState(ColorUtil.STATE_DISABLED, fillDisabled);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{track, fill});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Builds the same layers as createVerticalSeekBarDrawable, with the gradients running left to
     * right.
     */
    public static LayerDrawable createHorizontalSeekBarDrawable() {
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        int radius = DensityUtil.dp2px(App.getInstance().getContext(), 8.0f);
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{872415231, 872415231});
        track.setCornerRadius(radius);
        GradientDrawable fillEnabled = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{accentColor, accentColor});
        fillEnabled.setCornerRadius(radius);
        GradientDrawable fillDisabled = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-8287596, -8287596});
        fillDisabled.setCornerRadius(radius);
        StateListDrawable fill = new StateListDrawable();
        fill.addState(ColorUtil.STATE_ENABLED, fillEnabled);
        fill.addState(ColorUtil.STATE_DISABLED, fillDisabled);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{track, fill});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }
}
