package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text that scrolls sideways when too long, unless scrolling is turned off. */
public class MarqueeTextView extends AppCompatTextView {
    private boolean scrollable = true;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setHorizontalScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        setEllipsize(scrollable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    /** The marquee runs only on a focused view. */
    @Override
    public boolean isFocused() {
        return scrollable || super.isFocused();
    }
}
