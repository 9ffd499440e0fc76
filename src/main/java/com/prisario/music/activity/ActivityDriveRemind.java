/*
 * Shows a warning before drive mode: cancel just goes back, while confirm turns off the warning
 * preference and opens ActivityDriveMode. ActivityDriveMode.start checks that preference, so after
 * one confirmation later starts skip this screen.
 */
package com.prisario.music.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;

import theme.ThemeManager;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        TextView cancelView = rootView.findViewById(R.id.drive_warning_cancel);
        TextView confirmView = rootView.findViewById(R.id.drive_warning_confirm);

        @ColorInt
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        // Sizes are converted from dp to pixels; cancel gets a translucent white outline with
        // matching text, while confirm is filled with the theme accent and uses a translucent
        // pressed color.
        int radius = DensityUtil.dp2px(this, 100);
        int strokeWidth = DensityUtil.dp2px(this, 2);
        Drawable cancelDrawable = DrawableUtil.createStrokeDrawable(radius, strokeWidth, 0x99ffffff, 0x33ffffff);
        ViewUtil.setBackground(cancelView, cancelDrawable);
        Drawable confirmDrawable = DrawableUtil.createRoundStateDrawable(accentColor, 0x33ffffff, radius);
        ViewUtil.setBackground(confirmView, confirmDrawable);
        cancelView.setTextColor(0x99ffffff);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_warning_cancel:
                onBackPressed();
                break;
            case R.id.drive_warning_confirm:
                // The preference is cleared first, and drive mode is started by class rather than
                // through ActivityDriveMode.start, so this screen does not reopen itself.
                AppPreferences.getInstance().setDriveWarning(false);
                finish();
                AndroidUtil.start(this, ActivityDriveMode.class);
                break;
            default:
                break;
        }
    }

}
