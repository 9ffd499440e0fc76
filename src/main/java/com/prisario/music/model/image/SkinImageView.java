package com.prisario.music.model.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The large picture of the theme being previewed, filling its bounds. */
public class SkinImageView extends AppCompatImageView {

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
