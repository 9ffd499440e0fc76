/*
 * Measures normally, then overrides one side from the other by the Square's ratio. With the
 * default Square (mode 0, ratio 1) the view is as tall as it is wide.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose one side follows the other by the ratio of its Square. */
public class SquareImageView extends AppCompatImageView {

    private SquareFactory.Square square = SquareFactory.create(0, 1f);

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareFactory.Square square) {
        this.square = square;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (square.mode == 0) {
            // The result is truncated by the cast, so a width of 301 with ratio 0.5 gives a height
            // of 150, not 151.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * square.ratio));
        } else {
            // Any mode other than 0 lands here, so the height stays as measured and the width
            // follows it.
            setMeasuredDimension((int) (getMeasuredHeight() * square.ratio), getMeasuredHeight());
        }
    }
}
