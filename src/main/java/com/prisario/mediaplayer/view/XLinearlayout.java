/*
 * Packs the children of a horizontal LinearLayout against its right edge. onMeasure measures them
 * from last to first, giving each at most the width still free to the left of the ones after it,
 * and computeChildLeft turns the measured widths of later children into each child's right edge;
 * vertical orientation keeps plain LinearLayout measuring.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class XLinearlayout extends LinearLayout {

    public XLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int childLeft;
    int childRight;
    int heightOffset;
    int totalHeight;



    private int availableWidth;

    private boolean isHorizontal() {
        return getOrientation() == HORIZONTAL;
    }

    /**
     * Recurses toward the last child, whose right edge is right minus the right padding; each
     * earlier child ends where the next one begins. With right 300, no padding and a last child
     * 100 wide, index 0 of two gets 200. It reads measured widths, so later children must be
     * measured first.
     */
    public int computeChildLeft(int index, int count, int right) {
        if (index < count - 1) {
            int childIndex = index + 1;
            return computeChildLeft(childIndex, count, right) - getChildAt(childIndex).getMeasuredWidth();
        }
        return right - getPaddingRight();
    }


    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isHorizontal()) {
            return;
        }

        int measuredWidth = 0;
        int measuredHeight = getMeasuredHeight();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int count = getChildCount();
        childLeft = 0;
        childRight = 0;
        heightOffset = 0;
        totalHeight = 0;
        availableWidth = widthSize;

        // Children are measured from the last to the first, each one limited to the width left of the previous
        for (int index = count - 1; index >= 0; index--) {
            View child = getChildAt(index);
            child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            measuredWidth += childWidth;
            childRight = computeChildLeft(index, count, widthSize);
            childLeft = childRight - childWidth;
            availableWidth = childLeft;
            totalHeight = heightOffset + childHeight;
        }

        // Reports the summed child widths, capped at the width the spec offered.
        if (measuredWidth <= widthSize) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            setMeasuredDimension(widthSize, measuredHeight);
        }
    }
}
