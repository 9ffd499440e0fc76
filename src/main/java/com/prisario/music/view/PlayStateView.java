/*
 * Draws a row of vertical bars whose tops bounce up and down while playback runs. onSizeChanged
 * calls layoutLines to build the bar geometry from the view size and padding. A self-reposting
 * task then moves each bar's top by a fixed step every 30 ms and redraws. The task runs only while
 * the view is both visible and not paused, and restartAnimation is where it gets started.
 * Attaching syncs the paused state with AudioController, applies the current theme color and
 * registers for playback callbacks; detaching stops the task and unregisters.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.entity.Music;

import util.DensityUtil;

import ui.dialogs.MusicListener;

import playback.control.AudioController;

import theme.ColorTheme;
import theme.ThemeManager;

public class PlayStateView extends View implements MusicListener {
    private final float strokeWidth;
    private int lineCount = 4;
    // four values per line: startX, startY, stopX, stopY
    private float[] linePoints;
    private Paint paint;
    private float speed;
    private int color = 0xfff0f0f0;
    private boolean paused = true;
    private boolean visible = true;
    // true while the line's top is moving up
    private boolean[] lineDirections;

    private Runnable animationTask = new Runnable() {

        @Override
        public void run() {
            // Removing before reposting leaves at most one pending copy of this task, so repeated
            // post calls cannot stack up into a faster animation.
            removeCallbacks(this);
            postDelayed(this, 30);
            // lineDirections stays null until layoutLines has run with a positive size; until then
            // the task keeps rescheduling but moves and draws nothing.
            if (lineDirections != null) {
                for (int i = 0; i < lineCount; i++) {
                    if (lineDirections[i]) {
                        linePoints[i * 4 + 1] -= speed;
                        // The top is clamped at the top padding and then turns to move down.
                        if (linePoints[i * 4 + 1] <= getPaddingTop()) {
                            linePoints[i * 4 + 1] = getPaddingTop();
                            lineDirections[i] = false;
                        }
                    } else {
                        linePoints[i * 4 + 1] += speed;
                        // Index 3 is the bar's fixed bottom, so a falling top stops there, briefly
                        // leaving a zero-length bar, and then rises again.
                        if (linePoints[i * 4 + 1] >= linePoints[i * 4 + 3]) {
                            linePoints[i * 4 + 1] = linePoints[i * 4 + 3];
                            lineDirections[i] = true;
                        }
                    }
                }
                invalidate();
            }
        }
    };

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = DensityUtil.dp2px(context, 3.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    private void layoutLines(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        linePoints = new float[lineCount * 4];
        lineDirections = new boolean[lineCount];
        // Gap per bar after removing all strokes and horizontal padding; each bar sits with half a
        // gap on either side. Example: w=100, stroke 6, 4 bars, no padding gives (100-24)/4=19, so
        // the bar centres are at x=12.5, 37.5, 62.5 and 87.5.
        float lineSpace = (w - strokeWidth * lineCount - getPaddingLeft() - getPaddingRight()) / lineCount;
        // One twelfth of the content height per 30 ms tick, so a full sweep takes 12 ticks, about
        // 360 ms.
        speed = (h - getPaddingTop() - getPaddingBottom()) / 12f;
        float startX = getPaddingLeft() + lineSpace / 2f + strokeWidth / 2f;
        float initY = h - getPaddingBottom();
        // Starting heights step by 1/lineCount and wrap above 1, which staggers the bars. With 4
        // bars the rates are 0.8, 0.05, 0.3 and 0.55 of the content height, and directions
        // alternate up, down, up, down.
        float rate = 0.8f;
        boolean up = false;
        for (int i = 0; i < lineCount; i++) {
            linePoints[i * 4] = startX;
            linePoints[i * 4 + 1] = initY - (h - getPaddingTop() - getPaddingBottom()) * rate;
            linePoints[i * 4 + 2] = startX;
            linePoints[i * 4 + 3] = initY;
            startX += strokeWidth + lineSpace;
            up = !up;
            lineDirections[i] = up;
            rate += 1f / lineCount;
            if (rate > 1) {
                rate -= 1;
            }
        }
    }

    private void restartAnimation() {
        removeCallbacks(animationTask);
        if (visible && !paused) {
            post(animationTask);
        }
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onMusicChanged(Music object) {

    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onPlayingChanged(boolean isPlay) {
        // Playback callbacks only pause or resume the animation; the other listener methods do
        // nothing.
        setPaused(!isPlay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The paused state is taken from the player before registering, so the view starts out
            // matching playback.
            setPaused(!AudioController.getInstance().isPlaying());
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
            AudioController.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            removeCallbacks(animationTask);
            AudioController.getInstance().removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Four floats per segment, so one segment is drawn for each bar.
        canvas.drawLines(linePoints, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutLines(w, h);
    }

    @Override
    public void onDataChanged(Object arg) {

    }

    @Override
    public void applyTheme(ColorTheme theme) {
        this.setColor(theme.getThemeColor());
    }

    public void setColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setNum(int num) {
        if (this.lineCount == num) {
            return;
        }
        if (num < 2) {
            throw new IllegalArgumentException("illegal num in PlayStateView!");
        }
        this.lineCount = num;
        layoutLines(getWidth(), getHeight());
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        restartAnimation();
    }

    /**
     * Overload taking a boolean: it hides the view with GONE, not INVISIBLE, and also stops or
     * starts the animation through the visible flag.
     */
    public void setVisibility(boolean visible) {
        this.visible = visible;
        this.setVisibility(visible ? VISIBLE : GONE);
        restartAnimation();
    }

    @Override
    public void onRefresh() {

    }

}
