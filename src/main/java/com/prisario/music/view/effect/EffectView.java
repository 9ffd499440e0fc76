/*
 * Stores the chosen effect type and, for any type of 0 or above, creates a BarEffect that onDraw
 * draws at full view size. Each setter stores its value and invalidates to redraw.
 * setVisualizerData passes the waveform bytes to the effect while playing and null while paused.
 * getEffectColor takes a COLORS resource by type while defaultColor is on and the type indexes the
 * array. Otherwise it takes the colour from setColor.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import effect.BarEffect;
import effect.BaseEffect;
import media.video.music.musicplayer.R;

/**
 * Draws the chosen visual effect (-1 none, 0..6 the effects of EffectListFactory) around the album
 * art from the visualizer's waveform, in the artwork's colour or the effect's own one.
 */
public class EffectView extends View {
    /**
     * One colour per effect type, indexed by type.
     */
    private static final int[] COLORS = {R.color.effect_color_1, R.color.effect_color_2, R.color.effect_color_3,
            R.color.effect_color_4, R.color.effect_color_5, R.color.effect_color_6, R.color.effect_color_7};
    private BaseEffect effect;
    private int type = -1;
    /**
     * Opaque white until setColor is called.
     */
    private int color = 0xFFFFFFFF;
    private boolean defaultColor = true;
    private boolean playing;

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffectDrawable(int type) {
        this.type = type;
        // A negative type drops the effect, so onDraw and setVisualizerData then do nothing.
        effect = type < 0 ? null : new BarEffect(getContext(), this);
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setEnabledDefaultColor(boolean enabled) {
        defaultColor = enabled;
        invalidate();
    }

    public int getEffectColor() {
        // For example, type 2 with defaultColor on gives effect_color_3. Type 9, or defaultColor
        // off, gives color.
        return defaultColor && type >= 0 && type < COLORS.length ? getResources().getColor(COLORS[type]) : color;
    }

    public void setPlayState(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setVisualizerData(byte[] data) {
        if (effect != null) {
            // setPlayState does not clear the effect's data itself. Only the next call to this
            // method passes null.
            effect.setData(playing ? data : null);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (effect != null) effect.draw(canvas, getWidth(), getHeight());
    }
}
