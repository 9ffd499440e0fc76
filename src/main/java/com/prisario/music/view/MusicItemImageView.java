package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The cover of a song row; the row of the playing song shows it dimmed.
 */
public class MusicItemImageView extends AppCompatImageView {

    public MusicItemImageView(Context context) {
        super(context);
    }

    public MusicItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSelected(boolean selected) {
        setSelected(selected);
        setImageAlpha(selected ? 0x80 : 0xFF);
    }
}
