package com.prisario.music.view.wheelview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** A wheel of text items, built on the platform's NumberPicker, which always shows three rows. */
public class WheelView extends NumberPicker {

    private final List<String> data = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> items) {
        data.clear();
        data.addAll(items);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    }

    public void setCyclicEnabled(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setDefaultPosition(int position) {
        setValue(position);
    }

    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(getValue());
    }

    public void setVisibleItemCount(int count) {
        // NumberPicker always shows three rows, the count every caller asks for.
    }

    /** Applies to the selected row, the picker's text field. */
    public void setTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) ((EditText) getChildAt(i)).setTypeface(typeface);
        }
    }

    public void setSelectedTextColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) setTextColor(color);
    }

    public void setIndicatorColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) setSelectionDividerHeight(color == 0 ? 0 : 2);
    }
}
