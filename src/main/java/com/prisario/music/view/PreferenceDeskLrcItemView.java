/*
 * Settings row that switches desktop floating lyrics on and off and locks or unlocks them. The
 * constructor shows the saved state from AppPreferences. Clicks are passed to FloatWindowManager,
 * which reports back through onShowChanged and onLockChanged, so the toggle and lock icons are
 * updated from those callbacks rather than in onClick. The row listens to the manager only while
 * attached.
 */
package com.prisario.music.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import media.video.music.musicplayer.R;

import app.permission.FloatWindowPermission;

import app.music.util.AppPreferences;

import lyric.FloatWindowManager;

public class PreferenceDeskLrcItemView extends ConstraintLayout implements View.OnClickListener, FloatWindowManager.FloatWindowListener {
    private ImageView checkBoxView;
    private ImageView lockView;

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.preference_desk_lrc_item, this);
        this.lockView = (ImageView) findViewById(R.id.desk_lrc_lock);
        this.checkBoxView = (ImageView) findViewById(com.google.android.material.R.id.checkbox);
        this.checkBoxView.setOnClickListener(this);
        this.checkBoxView.setImageResource(R.drawable.vector_toggle_selector);
        this.lockView.setOnClickListener(this);
        // Clicking the row itself also reaches onClick, and any click that is not on the lock icon
        // acts as the toggle.
        setOnClickListener(this);
        this.lockView.setSelected(AppPreferences.getInstance().isDeskLrcLock());
        setLrcViewShowState(AppPreferences.getInstance().isShowDesktopLyrics());
    }

    /**
     * The lock icon appears only while desktop lyrics are shown.
     */
    private void setLrcViewShowState(boolean isShown) {
        if (isShown) {
            this.checkBoxView.setSelected(true);
            this.lockView.setVisibility(View.VISIBLE);
            return;
        }
        this.checkBoxView.setSelected(false);
        this.lockView.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            FloatWindowManager.getInstance().addListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.desk_lrc_lock) {
            FloatWindowManager.getInstance().toggleLock();
        } else if (this.checkBoxView.isSelected()) {
            FloatWindowManager.getInstance().setShowDeskLrc(false);
        } else if (FloatWindowPermission.hasPermission(getContext())) {
            FloatWindowManager.getInstance().setShowDeskLrc(true);
        } else {
            FloatWindowPermission.requestPermission((Activity) getContext(), getResources().getString(R.string.float_window_permission_tip), 20);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        FloatWindowManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onLockChanged(boolean isLock) {
        this.lockView.setSelected(isLock);
    }

    @Override
    public void onShowChanged(boolean isShow) {
        setLrcViewShowState(isShow);
    }

    /**
     * Turns desktop lyrics off when the saved setting says they are shown but the overlay
     * permission is no longer granted.
     */
    public void checkFloatPermission() {
        if (AppPreferences.getInstance().isShowDesktopLyrics() && !FloatWindowPermission.hasPermission(getContext())) {
            FloatWindowManager.getInstance().setShowDeskLrc(false);
        }
    }
}
