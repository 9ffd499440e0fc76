/*
 * Settings row with a title, an optional summary and tips text, and a SelectBox toggle backed by a
 * boolean in BasePreferences. The constructor reads styled attributes by index, loads the stored
 * value and sets which parts are visible. State changes go through updateState, which can save the
 * value, updates the box and summary, and notifies the change listener only after user clicks.
 * Because onInterceptTouchEvent always returns true, children never receive touches and the row
 * handles every click itself.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import util.DensityUtil;
import util.ViewUtil;

import res.BitmapUtils;

import prefs.BasePreferences;

import res.Styleable;

import media.video.music.musicplayer.R;

public class PreferenceItemView extends ConstraintLayout implements View.OnClickListener {
    private OnPreferenceChangedListener changeListener;
    private OnClickListener clickListener;
    private String prefKey;
    private boolean defaultValue;
    private BasePreferences prefStore;
    private SelectBox selectBox;
    private TextView summaryView;
    private TextView tipsView;
    private String summaryOff;
    private String summaryOn;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.preference_list_item, this);
        // 10dp of vertical padding above and below.
        int i = DensityUtil.dp2px(context, 10.0F);
        setPadding(0, i, 0, i);
        // Indexes 0 to 6 are read below as icon, default value, preference name, key, summary on,
        // summary off and title, so they must match the order in Styleable.PreferenceItemView.
        TypedArray a = getResources().obtainAttributes(attrs, Styleable.PreferenceItemView);
        String title = a.getString(6);
        String prefName = a.getString(2);
        this.summaryOff = a.getString(5);
        this.summaryOn = a.getString(4);
        this.prefKey = a.getString(3);
        this.defaultValue = a.getBoolean(1, false);
        Drawable drawable = null;
        // -1 means no icon was given. Without an icon the SelectBox is hidden and no stored value
        // is loaded, so the summary shows the off text.
        int imageId = a.getResourceId(0, -1);
        if (imageId != -1) {
            drawable = BitmapUtils.getDrawable(context, imageId);
        }
        a.recycle();
        this.prefStore = new BasePreferences(prefName);
        TextView titleView = (TextView) findViewById(com.google.android.material.R.id.title);
        this.selectBox = (SelectBox) findViewById(com.google.android.material.R.id.checkbox);
        this.selectBox.setOnClickListener(this);
        this.summaryView = (TextView) findViewById(R.id.summary);
        this.tipsView = (TextView) findViewById(R.id.tips);
        boolean isChecked = false;
        if (drawable != null) {
            this.selectBox.setVisibility(View.VISIBLE);
            this.selectBox.setImageDrawable(drawable);
            if (this.prefKey != null) {
                // Shows the stored value without saving it or notifying the listener.
                updateState(this.prefStore.getBoolean(this.prefKey, this.defaultValue), false, false);
                isChecked = this.selectBox.isSelected();
            } else {
                updateState(false, false, false);
            }
        } else {
            this.selectBox.setVisibility(View.GONE);
        }
        if (title != null) {
            titleView.setText(title);
        }
        // The summary is hidden only when both texts are missing.
        if (this.summaryOn == null && this.summaryOff == null) {
            this.summaryView.setVisibility(View.GONE);
        }
        if (isChecked && this.summaryOn != null) {
            this.summaryView.setText(this.summaryOn);
        } else if (this.summaryOff != null) {
            this.summaryView.setText(this.summaryOff);
        }
        setOnClickListener(this);
    }

/**
 * The summary falls back to the off text when the box is checked but no on text exists; when both
 * are null, the summary text is left as it is.
 */
private void updateState(boolean isChecked, boolean clicked, boolean savePrefs) {
        if (savePrefs && this.prefKey != null) {
            this.prefStore.putBoolean(this.prefKey, isChecked);
        }
        this.selectBox.setSelected(isChecked);
        if (isChecked && this.summaryOn != null) {
            this.summaryView.setText(this.summaryOn);
        } else if (this.summaryOff != null) {
            this.summaryView.setText(this.summaryOff);
        }
        if (clicked && this.changeListener != null) {
            this.changeListener.onPreferenceChanged(this, isChecked);
        }
    }

    public SelectBox getSelectBox() {
        return this.selectBox;
    }

    @Override
    public boolean isSelected() {
        return this.selectBox.isSelected();
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        } else {
            updateState(!this.selectBox.isSelected(), true, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch means clicks on the title or the box are handled by the row itself.
        return true;
    }

    /**
     * Re-reads the stored value with the new default, without saving it.
     */
    public void setDefaultValue(boolean value) {
        this.defaultValue = value;
        reloadValue(false);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The constructor passes this, which installs the row's own handler. Any other listener is
        // only stored and called from onClick, so the row's handler stays in place.
        if (listener != this) {
            this.clickListener = listener;
        } else {
            super.setOnClickListener(listener);
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Saves the new value but does not notify the change listener.
        updateState(selected, false, true);
    }

    public void setSummaryOn(int stringId) {
        setSummaryOn(getResources().getString(stringId));
    }

    /**
     * Replaces the text directly and shows it unless empty. The on and off strings stay as they are,
     * so the next state change overwrites this text.
     */
    public void setSummaryOn(String summary) {
        this.summaryView.setText(summary);
        this.summaryView.setVisibility(View.VISIBLE);
        ViewUtil.setGone(this.summaryView, TextUtils.isEmpty(summary));
    }

    public void setTips(int stringId) {
        setTips(getResources().getString(stringId));
    }

    public void setTips(String tips) {
        this.tipsView.setText(tips);
        ViewUtil.setGone(this.tipsView, TextUtils.isEmpty(tips));
    }

    public void setTipsBackground(int drawableId) {
        this.tipsView.setBackgroundResource(drawableId);
    }

    public void setTipsTag(String tag) {
        this.tipsView.setTag(tag);
    }

    public void setTipsTextSize(int size) {
        this.tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Does nothing when no key was given.
     */
    public void reloadValue(boolean savePrefs) {
        if (this.prefKey != null) {
            updateState(this.prefStore.getBoolean(this.prefKey, this.defaultValue), false, savePrefs);
        }
    }

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean checked);
    }
}
