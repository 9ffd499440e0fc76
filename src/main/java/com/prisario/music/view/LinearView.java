package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain line or block of colour; themes colour it through its background. */
public class LinearView extends View {
    public LinearView(Context context) {
        super(context);
    }

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
