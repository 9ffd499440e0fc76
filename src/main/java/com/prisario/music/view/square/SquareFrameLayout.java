/*
 * Lets a plug-in SquareMeasurer rewrite the measure specs before the normal FrameLayout measuring
 * runs. Without a measurer it measures exactly like a FrameLayout, and setSquare swaps the rule
 * and asks for a new layout pass.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A frame whose size its SquareMeasurer chooses from the space it is offered. */
public class SquareFrameLayout extends FrameLayout {
    private SquareMeasureHelper.SquareMeasurer measurer;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareMeasureHelper.SquareMeasurer measurer) {
        this.measurer = measurer;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measurer != null) {
            // The measurer gets plain pixel sizes, not specs, and must return a full width spec
            // and height spec, mode included. For example, it might turn an offered 300 by 500
            // into two EXACTLY specs of 300.
            int[] specs = measurer.measure(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
            widthMeasureSpec = specs[0];
            heightMeasureSpec = specs[1];
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
