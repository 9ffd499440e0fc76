/*
 * An image view that acts as a check box. It loads the select_box drawable when no image came from
 * XML, and it is clickable. Taps arrive through performClick and calls from code through
 * setSelected. Both go to changeSelected, which ignores a call that changes nothing, updates the
 * real selected state and tells the listener. fromUser is true only for taps.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import media.video.music.musicplayer.R;

/**
 * A check box drawn as an image: a tap toggles its selected state, and each change is reported
 * with whether the user made it.
 */
public class SelectBox extends AppCompatImageView {

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected);
    }

    private OnSelectChangedListener listener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(R.drawable.select_box);
        }
        setClickable(true);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The toggle runs before super.performClick, so an OnClickListener already sees the new
        // state.
        changeSelected(!isSelected(), true);
        return super.performClick();
    }

    @Override
    public void setSelected(boolean selected) {
        changeSelected(selected, false);
    }

    private void changeSelected(boolean selected, boolean fromUser) {
        // An unchanged value returns early, so the listener never hears a repeat.
        if (selected == isSelected()) {
            return;
        }
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectChanged(this, fromUser, selected);
        }
    }
}
